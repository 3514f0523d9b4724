/*
 * Extends IBaseView with onSuccess overloads for a single ClipBean and for a MessageLikeBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageLikeBean

interface FMessageLikeView : IBaseView {
    fun onSuccess(result: ClipBean)
    fun onSuccess(result: List<MessageLikeBean>)
}
