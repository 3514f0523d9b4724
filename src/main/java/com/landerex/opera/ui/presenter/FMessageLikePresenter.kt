/*
 * Loads a paged list of like messages and the details of a single clip for one view. Each request
 * passes an anonymous listener to HttpUtils and hands the returned value to register from
 * BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageLikeBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageLikeView

class FMessageLikePresenter(mView: FMessageLikeView?) : BasePresenter<FMessageLikeView>(mView) {

    fun getMessageLike(page: Int) {
        register(HttpUtils.getInstance().getMessageLike(object : OnResultListener<ResultBean<List<MessageLikeBean>>> {
            override fun onSuccess(result: ResultBean<List<MessageLikeBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page))
    }

    fun getClipInfo(clipId: String) {
        register(HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                // The ClipBean goes to the same onSuccess call as the message list, so the view
                // tells the two apart by argument type. On failure, code 0 marks the list request
                // and code 1 marks this one.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, clipId))
    }

}
