/*
 * Loads one page of ChatBean entries for a messaging screen. getUserMessageList forwards the page
 * number to HttpUtils unchanged and passes the list to the view's onSuccess. It reports any
 * failure with code 0 and registers the request handle with BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ChatBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageChatView

class FMessageChatPresenter(mView: FMessageChatView?) : BasePresenter<FMessageChatView>(mView) {

    /**
     * 用户私信列表
     */
    fun getUserMessageList(page: Int) {
        val userMessageList =
            HttpUtils.getInstance().getUserMessageList(object : OnResultListener<ResultBean<List<ChatBean>>> {
                override fun onSuccess(result: ResultBean<List<ChatBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, page)

        register(userMessageList)
    }
}
