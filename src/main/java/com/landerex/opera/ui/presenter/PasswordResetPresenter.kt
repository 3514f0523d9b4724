/*
 * Resets the password using a verification code and a new password. The mobile number is taken
 * from the user data stored in SPUtils, not from the caller.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.PasswordResetView
import com.landerex.opera.utils.SPUtils

class PasswordResetPresenter(mView: PasswordResetView?) : BasePresenter<PasswordResetView>(mView) {

    fun findPwd(code: String, pwdNew: String) {
        // Unlike most presenters here, the whole ResultBean goes to the view rather than
        // result.data; failures use code 0.
        register(HttpUtils.getInstance().findPwd(object : OnResultListener<ResultBean<Any>> {
            override fun onSuccess(result: ResultBean<Any>) {
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, SPUtils.getInstance().userData.mobile, code, pwdNew))
    }
}
