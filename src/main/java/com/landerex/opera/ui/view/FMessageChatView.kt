/*
 * Adds one success callback to IBaseView that receives a list of ChatBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ChatBean

interface FMessageChatView : IBaseView {
    fun onSuccess(result: List<ChatBean>)
}
