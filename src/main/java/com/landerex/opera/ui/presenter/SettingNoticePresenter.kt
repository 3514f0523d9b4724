/*
 * Reads the notice settings and changes one setting at a time, passing each request handle to
 * register. Reading forwards result.data and reports failure with code 0. Updating forwards the
 * whole result and uses code 1, so the view can tell which call failed.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.NoticeSettingBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.SettingNoticeView

class SettingNoticePresenter(mView: SettingNoticeView?) : BasePresenter<SettingNoticeView>(mView) {

    fun getNoticeSet() {
        register(HttpUtils.getInstance().getNoticeSet(object : OnResultListener<ResultBean<NoticeSettingBean>> {
            override fun onSuccess(result: ResultBean<NoticeSettingBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }

    /**
     * Each call sends a single key with an integer value, so changing several settings takes
     * several calls.
     */
    fun updateSet(key: String, value: Int) {
        register(HttpUtils.getInstance().updateSet(object : OnResultListener<ResultBean<out Any>> {
            override fun onSuccess(result: ResultBean<out Any>) {
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, key, value))
    }
}
