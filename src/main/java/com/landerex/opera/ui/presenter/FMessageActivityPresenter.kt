/*
 * Loads one page of ActivityBean entries for a message screen. getActivityList forwards the page
 * number to HttpUtils unchanged and passes the resulting list to the view's onSuccess. It reports
 * any failure with code 0 and registers the request handle with BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ActivityBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageActivityView

class FMessageActivityPresenter(mView: FMessageActivityView?) : BasePresenter<FMessageActivityView>(mView) {

    fun getActivityList(page: Int) {
        val activityList =
            HttpUtils.getInstance().getActivityList(object : OnResultListener<ResultBean<List<ActivityBean>>> {
                override fun onSuccess(result: ResultBean<List<ActivityBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0,msg)
                }
            }, page)

        register(activityList)
    }
}
