/*
 * Extends IBaseView with one onSuccess callback taking a ResultBean of any type argument.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

interface PasswordResetView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
}
