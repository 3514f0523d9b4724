/*
 * Unlinks a third-party account and sends SMS codes, reusing AccountBindView as its view. Each
 * request goes through HttpUtils, and its listener forwards the outcome to that view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AccountBindView

class AccountUnbindPresenter(mView: AccountBindView?) : BasePresenter<AccountBindView>(mView) {
    fun thirdUnbind(type: Int, code: String) {
        register(HttpUtils.getInstance().thirdUnbind(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Unlike sendSms, success here passes the whole ResultBean rather than a number.
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, type, code))
    }

    fun sendSms(mobile: String) {
        register(HttpUtils.getInstance().sendSms(object : OnResultListener<ResultBean<String?>?> {
            override fun onSuccess(result: ResultBean<String?>?) {
                // The response is ignored and the view only gets the number 0, the same code that
                // both failures here report.
                mView.onSuccess(0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, mobile))
    }
}
