package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

/**
 * Single callback accepting a ResultBean of any type argument.
 */
interface ForgetSetView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
}
