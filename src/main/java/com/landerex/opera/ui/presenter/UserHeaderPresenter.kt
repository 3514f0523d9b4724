/*
 * Changes only the head image, using the general profile update in HttpUtils. Completion or
 * failure (code 0) is reported to UserHeaderView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.UserHeaderView

class UserHeaderPresenter : BasePresenter<UserHeaderView> {
    constructor(mView: UserHeaderView?) : super(mView)

    fun updateInfo(headImg: String?) {
        // Of the eight fields after the listener, only the third, the head image, is set. This
        // matches the slot UserMessagePresenter.updateHeadImg fills.
        val disposable = HttpUtils.getInstance().updateInfo(object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess()
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, null, null, headImg, null, null, null, null, null)
        register(disposable)
    }
}
