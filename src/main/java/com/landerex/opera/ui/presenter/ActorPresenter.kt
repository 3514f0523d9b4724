/*
 * Loads an artist's info by id through HttpUtils and passes the FamousBean from the response's
 * data to the ActorView, or the message with code 0 on failure.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FamousBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.ActorView

class ActorPresenter(mView: ActorView?) : BasePresenter<ActorView>(mView) {
    fun getArtistInfo(artistId: String) {
        register(HttpUtils.getInstance().getArtistInfo(object : OnResultListener<ResultBean<FamousBean>> {
            override fun onSuccess(result: ResultBean<FamousBean>) {
                // Only the data field reaches the view, not the wrapping ResultBean.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }

        }, artistId))
    }
}
