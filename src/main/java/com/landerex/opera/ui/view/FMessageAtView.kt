/*
 * Extends IBaseView with onSuccess overloads for a MessageAtBean list and for a single ClipBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageAtBean

interface FMessageAtView : IBaseView {
    fun onSuccess(result: List<MessageAtBean>)
    fun onSuccess(result: ClipBean)
}
