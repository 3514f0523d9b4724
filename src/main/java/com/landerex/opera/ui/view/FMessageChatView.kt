package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ChatBean

/**
 * Only callback besides IBaseView; the chat list is read-only through List.
 */
interface FMessageChatView : IBaseView {
    fun onSuccess(result: List<ChatBean>)
}
