package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageLikeBean

/**
 * ClipBean and List overloads; the compiler picks one from the argument's static type.
 */
interface FMessageLikeView : IBaseView {
    fun onSuccess(result: ClipBean)
    fun onSuccess(result: List<MessageLikeBean>)
}
