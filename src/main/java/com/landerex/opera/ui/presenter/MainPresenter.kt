/*
 * Fetches one clip's details by id and forwards result.data to the view. Failures go to onFailed
 * with code 7, the only code this presenter uses, and the request handle is passed to register as
 * in the other presenters.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.MainView

class MainPresenter(mView: MainView?) : BasePresenter<MainView>(mView) {

    fun getClipInfo(clipId: String) {
        register(HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(7, msg)
            }
        }, clipId))
    }
}
