/*
 * Extends IBaseView with onSuccess overloads for a MessageCommentBean list and for a single
 * ClipBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageCommentBean

interface FMessageCommentView : IBaseView {
    fun onSuccess(result: List<MessageCommentBean>)
    fun onSuccess(result: ClipBean)
}
