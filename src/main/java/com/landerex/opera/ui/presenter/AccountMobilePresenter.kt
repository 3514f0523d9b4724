/*
 * Runs the two steps of mobile verification, sending an SMS code and then checking it, each as a
 * request through HttpUtils whose listener forwards to the AccountMobileView. Each step tags both
 * its success and failure callbacks with its own number, 0 for sendSms and 1 for checkCode, so the
 * single view can tell which request answered.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AccountMobileView

class AccountMobilePresenter(mView: AccountMobileView?) : BasePresenter<AccountMobileView>(mView) {
    fun sendSms(mobile: String) {
        register(HttpUtils.getInstance().sendSms(object : OnResultListener<ResultBean<String?>> {
            override fun onSuccess(result: ResultBean<String?>) {
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, mobile))
    }

    fun checkCode(code: String, mobile: String) {
        register(
            HttpUtils.getInstance().checkCode(
                object : OnResultListener<ResultBean<String?>> {
                    override fun onSuccess(result: ResultBean<String?>) {
                        mView.onSuccess(result, 1)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                },
                code,
                mobile
            )
        )
    }
}
