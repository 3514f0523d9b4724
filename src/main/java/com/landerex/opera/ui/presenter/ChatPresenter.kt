/*
 * Loads one page of chat entries for a user and posts new chat content. Each request goes through
 * HttpUtils and is passed to register(), and the results are reported back to ChatView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ChatItemBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.ChatView

class ChatPresenter(mView: ChatView?) : BasePresenter<ChatView>(mView) {

    /**
     * Success hands the list payload to the view, and failure reports code 0.
     */
    fun getChatReviews(userId: String, page: Int) {
        register(HttpUtils.getInstance()
                .getChatReviews(object : OnResultListener<ResultBean<List<ChatItemBean>>> {
                    override fun onSuccess(result: ResultBean<List<ChatItemBean>>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, userId, page))
    }

    /**
     * The listener is typed with a star-projected ResultBean, so the whole result is passed on
     * unread. Failure reports code 1.
     */
    fun addChat(userId: String, content: String) {
        register(HttpUtils.getInstance()
                .addChat(object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        mView.onSuccess(result)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, userId, content))
    }
}
