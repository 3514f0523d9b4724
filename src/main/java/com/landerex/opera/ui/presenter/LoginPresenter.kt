/*
 * Sends the login screen's requests through the shared HttpUtils instance and passes each request
 * handle to register from BasePresenter. Password login, third-party login, user lookup and help
 * lookup each hand result.data to the view's onSuccess. Each of them sends the error message to
 * onFailed with the same code 0, so the code alone does not show which request failed.
 * updateDevice sends its request but reports neither outcome to the view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.LoginView
import com.landerex.opera.utils.SPUtils

class LoginPresenter(mView: LoginView?) : BasePresenter<LoginView>(mView) {

    fun loginPassword(mobile: String, password: String) {
        register(HttpUtils.getInstance().login(object : OnResultListener<ResultBean<UserBean>> {
            override fun onSuccess(result: ResultBean<UserBean>) {
                // Only the payload reaches the view; the ResultBean wrapper is not passed on.
                // PasswordResetPresenter and SettingNoticePresenter's updateSet pass the whole
                // result instead.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, mobile, password))
    }

    fun thirdLogin(openid: String, type: String, nickname: String) {
        register(HttpUtils.getInstance().thirdLogin(object : OnResultListener<ResultBean<ThirdLoginBean>> {
            override fun onSuccess(result: ResultBean<ThirdLoginBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, openid, type, nickname))
    }


    /**
     * The user id is read from SPUtils each time this runs rather than kept in the presenter, so
     * the next call picks up a newly stored id.
     */
    fun getUserMessage() {
        register(HttpUtils.getInstance().getUserMessage(object : OnResultListener<ResultBean<UserBean>> {
            override fun onSuccess(result: ResultBean<UserBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, SPUtils.getInstance().userId))
    }

    fun getHelpUrl() {
        register(HttpUtils.getInstance().getHelpUrl(object : OnResultListener<ResultBean<HelpBean>> {
            override fun onSuccess(result: ResultBean<HelpBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }

    /**
     * Both callbacks are empty: success and failure are ignored and the view is never told.
     */
    fun updateDevice() {
        register(HttpUtils.getInstance().updateDevice(object : OnResultListener<ResultBean<Any?>> {
            override fun onSuccess(result: ResultBean<Any?>?) {

            }

            override fun onFail(msg: String?) {

            }
        }))
    }
}
