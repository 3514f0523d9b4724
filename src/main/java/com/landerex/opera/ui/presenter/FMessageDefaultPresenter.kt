/*
 * Fetches a single CountBean from HttpUtils.getNoticeCount with no arguments. The presenter passes
 * the payload to the view's onSuccess, reports any failure with code 0 and registers the request
 * handle with BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.CountBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageDefaultView

class FMessageDefaultPresenter(mView: FMessageDefaultView?) : BasePresenter<FMessageDefaultView>(mView) {

    fun getNoticeCount() {
        val noticeCount =
            HttpUtils.getInstance().getNoticeCount(object : OnResultListener<ResultBean<CountBean>> {
                override fun onSuccess(result: ResultBean<CountBean>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            })

        register(noticeCount)
    }

}
