/*
 * Covers the first steps of password recovery: requesting an SMS code for a mobile number and then
 * checking that code. Each HttpUtils request is passed to register, and the outcome is reported to
 * ForgetView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.ForgetView

class ForgetPresenter(mView: ForgetView?):BasePresenter<ForgetView>(mView) {
    fun sendSms(mobile:String){
        register(
            HttpUtils.getInstance().sendSms(object : OnResultListener<ResultBean<String>> {
                override fun onSuccess(result: ResultBean<String>?) {
                    // The response body is ignored, so the view only learns that the SMS was sent.
                    mView.onSuccess()
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0,msg)
                }

            },mobile)
        )
    }

    fun checkCode(code:String,mobile: String){
        register(
            HttpUtils.getInstance().checkCode(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>) {
                    mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                    // Code 1 marks a failed check, which keeps it apart from a failed SMS send
                    // (code 0).
                    mView.onFailed(1,msg)
                }

            },code,mobile)
        )
    }
}
