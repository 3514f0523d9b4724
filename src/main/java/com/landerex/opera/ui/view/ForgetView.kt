/*
 * Extends IBaseView with two onSuccess overloads: one takes no arguments and the other takes a
 * ResultBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

interface ForgetView : IBaseView {
    fun onSuccess()
    fun onSuccess(result: ResultBean<*>)
}
