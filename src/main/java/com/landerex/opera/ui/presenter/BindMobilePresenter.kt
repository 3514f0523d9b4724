/*
 * Runs the mobile-binding steps: sending an SMS code, checking a number, binding it to an account
 * and loading the user's profile. Each step is an HttpUtils request passed to register(). Outcomes
 * reach BindMobileView either as onSuccess with an integer tag or data object, or as onFailed with
 * a code. bindMobile and getUserMessage both fail with code 1, so the view cannot tell those two
 * apart by the code alone.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.BindMobileView

class BindMobilePresenter(mView: BindMobileView?) : BasePresenter<BindMobileView>(mView) {

    /**
     * The nullable ResultBean is never read. The view only receives tag 0 on success, or code 0
     * with the message on failure.
     */
    fun sendSms(mobile: String) {
        register(HttpUtils.getInstance()
                .sendSms(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>?) {
                        mView.onSuccess(0)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, mobile))
    }

    /**
     * Both outcomes go to onSuccess: tag 2 when the request succeeds and tag 3 when it fails. The
     * failure message is dropped, so the view learns the answer from the tag alone.
     */
    fun isMobileExit(mobile: String) {
        register(HttpUtils.getInstance()
                .isMobileExit(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>?) {
                        mView.onSuccess(2)
                    }

                    override fun onFail(msg: String?) {
                        mView.onSuccess(3)
                    }
                }, mobile))
    }

    /**
     * The five values are forwarded in this order, so their position must match the HttpUtils
     * signature. On success the ThirdLoginBean payload goes to the view.
     */
    fun bindMobile(user_id: String, mobile: String, code: String, register_type: Int, openId: String) {
        register(HttpUtils.getInstance()
                .bindMobile(object : OnResultListener<ResultBean<ThirdLoginBean>> {
                    override fun onSuccess(result: ResultBean<ThirdLoginBean>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, user_id, mobile, code, register_type, openId))
    }

    /**
     * Success passes the UserBean payload to onSuccess, and failure uses code 1.
     */
    fun getUserMessage(userId: String) {
        register(HttpUtils.getInstance()
                .getUserMessage(object : OnResultListener<ResultBean<UserBean>> {
                    override fun onSuccess(result: ResultBean<UserBean>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, userId))
    }
}
