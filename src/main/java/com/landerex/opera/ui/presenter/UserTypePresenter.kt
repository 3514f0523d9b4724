/*
 * Fetches the list of opera types through HttpUtils and hands it to UserTypeView. On failure it
 * reports the message with code 0. The request's disposable is passed to register, as in the other
 * presenters, and the view receives result.data unwrapped from the response.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.TypeBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.UserTypeView

class UserTypePresenter : BasePresenter<UserTypeView> {
    constructor(mView: UserTypeView?) : super(mView)

    fun getOperaType() {
        val disposable = HttpUtils.getInstance().getOperaType(object : OnResultListener<ResultBean<List<TypeBean>>> {
            override fun onSuccess(result: ResultBean<List<TypeBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        })
        register(disposable)
    }
}
