/*
 * Extends IBaseView with onSuccess overloads for a ResultBean of unknown payload type and for a
 * ChatItemBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ChatItemBean
import com.landerex.opera.bean.ResultBean

interface ChatView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<ChatItemBean>)
}
