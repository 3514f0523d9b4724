/*
 * Requests one page of used audio that matches a keyword through HttpUtils. It passes the result's
 * data list to the FAudioSelectedView, or code 0 with the message on failure.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchAudioBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FAudioSelectedView

class FAudioSelectedPresenter(view: FAudioSelectedView?) : BasePresenter<FAudioSelectedView>(view) {

    fun getUsedAudio(keyword: String, page: Int) {
        register(HttpUtils.getInstance().getUsedAudio(object : OnResultListener<ResultBean<MutableList<SearchAudioBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<SearchAudioBean>>) {
                // Only the data field is forwarded, and the view sees nothing else of the
                // ResultBean.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, keyword, page))
    }
}
