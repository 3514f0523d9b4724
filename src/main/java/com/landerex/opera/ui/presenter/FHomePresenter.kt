/*
 * Loads the play list for the FHomeView through HttpUtils with no page or other argument. It
 * passes the result's data list on success, or code 0 and the message on failure.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FHomeView

class FHomePresenter(view: FHomeView?) : BasePresenter<FHomeView>(view) {
    fun getPlayList() {
        register(HttpUtils.getInstance().getPlayList(object : OnResultListener<ResultBean<MutableList<AudioBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<AudioBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }
}
