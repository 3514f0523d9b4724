/*
 * Fetches the stored user's details, requests an OSS token and hands it to App for set-up, and
 * updates the background image. User details go to onSuccess, and a failure there uses code 0. A
 * successful updateInfo calls onSuccess with no argument, and its failure uses code 1. A failed
 * token request is not reported.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.App
import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AliOssBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.MyView
import com.landerex.opera.utils.SPUtils

class MyPresenter(mView: MyView?) : BasePresenter<MyView>(mView) {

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

    fun getOssToken() {
        register(HttpUtils.getInstance().getOssToken(object : OnResultListener<ResultBean<AliOssBean>> {
            override fun onSuccess(result: ResultBean<AliOssBean>) {
                // initOss runs on a new thread instead of the thread that delivers this callback,
                // and the view is not told when it finishes.
                Thread {
                    App.getInstance().initOss(result.data)
                }.start()
            }

            override fun onFail(msg: String?) {

            }
        }))
    }

    fun updateInfo(bgimg: String) {
        // bgimg is the fourth value after the listener, and every other slot is null, so only that
        // position carries data.
        register(HttpUtils.getInstance().updateInfo(object : OnResultListener<ResultBean<String?>> {
            override fun onSuccess(result: ResultBean<String?>) {
                mView.onSuccess()
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, null, null, null, bgimg, null, null, null, null))
    }
}
