/*
 * Runs two audio requests through HttpUtils for the FAudioFindView: a keyword search that returns
 * a page of audio entries, and a lookup of one clip by its audio id. Both report to the same
 * onSuccess and onFailed callbacks. The view therefore receives either a list or a single
 * ClipAudioBean, and both failures use code 0.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchAudioBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FAudioFindView

class FAudioFindPresenter(view: FAudioFindView?) : BasePresenter<FAudioFindView>(view) {

    /**
     * The third argument to getBgAudio is always null from here, and only keyword and page vary.
     */
    fun getBgAudio(keyword: String, page: Int) {
        register(HttpUtils.getInstance().getBgAudio(object : OnResultListener<ResultBean<MutableList<SearchAudioBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<SearchAudioBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, keyword, null, page))
    }
    fun getClipAudio( audio_id: String) {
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
