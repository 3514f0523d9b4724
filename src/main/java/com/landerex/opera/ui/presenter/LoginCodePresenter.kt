/*
 * Handles the login screen's network calls: sending an SMS code, logging in or registering with
 * mobile and code, fetching a user's profile, third-party login, fetching help data and updating
 * device info. Each method builds an HttpUtils request, hands it to register and reports back to
 * LoginCodeView. Failure codes are not unique, because every reporting method except loginRegister
 * fails with 0. The code alone therefore cannot tell apart sendSms, getUserMessage, thirdLogin and
 * getHelpUrl failures.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.LoginCodeView

class LoginCodePresenter(mView: LoginCodeView?):BasePresenter<LoginCodeView>(mView) {

    fun sendSms(mobile:String){
        register(
            HttpUtils.getInstance().sendSms(object : OnResultListener<ResultBean<String>> {
                override fun onSuccess(result: ResultBean<String>?) {
                    // The response body is dropped, so success carries no payload.
                    mView.onSuccess()
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0,msg)
                }

            },mobile)
        )
    }

    fun loginRegister(mobile:String,code:String){
        register(
            HttpUtils.getInstance().loginRegister(object : OnResultListener<ResultBean<UserBean>>{
                override fun onSuccess(result: ResultBean<UserBean>) {
                    // Both this method and getUserMessage pass the full ResultBean<UserBean>, so
                    // the view receives the same type from either call.
                    mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(1,msg)
                }

            },mobile,code)
        )
    }

    fun getUserMessage(userId:String){
        register(
            HttpUtils.getInstance().getUserMessage(object :OnResultListener<ResultBean<UserBean>>{
                override fun onSuccess(result: ResultBean<UserBean>) {
                      mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                      mView.onFailed(0,msg)
                }

            },userId)
        )
    }

    fun thirdLogin(mobile: String, type: String, code: String) {
        register(
            HttpUtils.getInstance().thirdLogin(object : OnResultListener<ResultBean<ThirdLoginBean>> {
                override fun onSuccess(result: ResultBean<ThirdLoginBean>) {
                    // Only the ThirdLoginBean payload reaches the view.
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }

            }, mobile, type, code)
        )
    }

    fun getHelpUrl() {
        register(
            HttpUtils.getInstance().getHelpUrl(object : OnResultListener<ResultBean<HelpBean>> {
                override fun onSuccess(result: ResultBean<HelpBean>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }

            })
        )
    }

    /**
     * Both callbacks are empty, so the view is never told whether the device update succeeded or
     * failed.
     */
    fun updateDevice() {
        register(
            HttpUtils.getInstance().updateDevice(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>?) {

                }

                override fun onFail(msg: String?) {

                }

            })
        )
    }
}
