package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

/**
 * Overloads differ only by parameter type; the argument's static type picks one.
 */
interface AccountBindView : IBaseView {
    fun onSuccess(result: Int)
    fun onSuccess(result: ResultBean<*>)
}
