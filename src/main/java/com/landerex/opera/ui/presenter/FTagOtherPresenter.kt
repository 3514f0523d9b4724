/*
 * Presenter that fetches a List<OtherBean> for one tab, narrowed by type and page, and forwards it
 * to its view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.OtherBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FTagOtherView

class FTagOtherPresenter(mView: FTagOtherView?) : BasePresenter<FTagOtherView>(mView) {

    //标签列表
    fun getTabList(tabId: String, type: Int, page: Int) {
        // The listener comes first in the getTabList call, followed by tabId, type and page in
        // that order.
        register(
            HttpUtils.getInstance().getTabList(
                object : OnResultListener<ResultBean<List<OtherBean>>> {
                    override fun onSuccess(result: ResultBean<List<OtherBean>>) {
                        // The view gets result.data, and any failure goes to onFailed with code 0.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, tabId, type, page
            )
        )
    }
}
