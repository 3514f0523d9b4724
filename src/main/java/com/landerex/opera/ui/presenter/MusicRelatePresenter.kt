/*
 * Loads the clips tied to an audio id one page at a time, and also loads that audio's own details,
 * each through HttpUtils with the handle passed to register. Both payloads go to the view's
 * onSuccess. Failures use code 1 for the clip list and 0 for the audio details, which lets the
 * view tell the two requests apart.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.MusicRelateView

class MusicRelatePresenter(mView: MusicRelateView?) : BasePresenter<MusicRelateView>(mView) {

    fun getAudioClips(audio_id: String, page: Int) {
        register(HttpUtils.getInstance().getAudioClips(object : OnResultListener<ResultBean<List<ClipBean>>> {
            // result.data is the list of ClipBean for the requested page.
            override fun onSuccess(result: ResultBean<List<ClipBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, audio_id, page))
    }

    fun getClipAudio(audio_id: String) {
        register(HttpUtils.getInstance().getClipAudio(object : OnResultListener<ResultBean<ClipAudioBean>> {
            override fun onSuccess(result: ResultBean<ClipAudioBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, audio_id))
    }
}
