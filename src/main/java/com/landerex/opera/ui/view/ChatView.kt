package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ChatItemBean
import com.landerex.opera.bean.ResultBean

interface ChatView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    /**
     * The only List overload here; a second List overload would clash after erasure.
     */
    fun onSuccess(result: List<ChatItemBean>)
}
