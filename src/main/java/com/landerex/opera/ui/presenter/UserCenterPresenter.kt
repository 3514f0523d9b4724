/*
 * Loads another user's profile and sends a follow request for that user, both keyed by userId.
 * Both requests go through HttpUtils, and their callbacks forward results to the UserCenterView.
 * Each request's disposable is passed to register.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.UserCenterView

class UserCenterPresenter : BasePresenter<UserCenterView> {
    constructor(mView: UserCenterView?) : super(mView)

    fun getUserMessage(userId: String) {
        val disposable = HttpUtils.getInstance().getUserMessage(object : OnResultListener<ResultBean<UserBean>> {
            override fun onSuccess(result: ResultBean<UserBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, userId)
        register(disposable)
    }

    fun userFollow(userId: String) {
        val disposable = HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<Any?>> {
            override fun onSuccess(result: ResultBean<Any?>) {
                // Passes the whole ResultBean rather than its data, unlike the profile load above.
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                // Code 1 tells a failed follow apart from a failed profile load, which uses code
                // 0, since both end in the same onFailed.
                mView.onFailed(1, msg)
            }
        }, userId)
        register(disposable)
    }
}
