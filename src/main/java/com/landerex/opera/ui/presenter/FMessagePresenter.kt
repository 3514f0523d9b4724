/*
 * Fetches the notification count through HttpUtils each time it is called. On success the
 * CountBean payload goes to the view; on failure the view gets code 0 and the message. The
 * request's returned value is passed to register from BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.CountBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageView

class FMessagePresenter(mView: FMessageView?) : BasePresenter<FMessageView>(mView) {

    // 获取消息通知数
    fun getNoticeCount() {
        register(HttpUtils.getInstance().getNoticeCount(object : OnResultListener<ResultBean<CountBean>> {
            override fun onSuccess(result: ResultBean<CountBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }
}
