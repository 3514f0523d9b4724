/*
 * Serves a screen of comment messages with two independent requests: one page of
 * MessageCommentBean entries and the details of one clip. Both pass result.data to the view's
 * onSuccess, so the view relies on overloads for a list versus a single ClipBean. Failure codes 0
 * and 1 separate the list request from the clip request, and both handles go to BasePresenter's
 * register.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageCommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageCommentView

class FMessageCommentPresenter(mView: FMessageCommentView?) : BasePresenter<FMessageCommentView>(mView) {

    /**
     * 评论列表
     */
    fun getMessageComment(page: Int) {
        val messageComment =
            HttpUtils.getInstance().getMessageComment(object : OnResultListener<ResultBean<List<MessageCommentBean>>> {
                override fun onSuccess(result: ResultBean<List<MessageCommentBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, page)

        register(messageComment)
    }

    /**
     * 视频信息
     */
    fun getClipInfo(clipId: String) {
        // Returns one ClipBean; failure code 1 is what lets the view tell this error apart from a
        // failed comment page.
        val clipInfo = HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, clipId)
        register(clipInfo)
    }
}
