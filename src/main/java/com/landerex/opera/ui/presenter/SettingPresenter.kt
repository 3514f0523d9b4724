/*
 * Fetches the help payload for the settings screen and sends a device update. Help results go to
 * onSuccess as result.data, and failures go to onFailed with code 0. updateDevice matches the one
 * in LoginPresenter: both callbacks are empty, so the view hears nothing either way.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.SettingView

class SettingPresenter(mView: SettingView?) : BasePresenter<SettingView>(mView) {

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

    fun updateDevice() {
        register(HttpUtils.getInstance().updateDevice(object : OnResultListener<ResultBean<Any?>> {
            override fun onSuccess(result: ResultBean<Any?>?) {

            }

            override fun onFail(msg: String?) {

            }
        }))
    }
}
