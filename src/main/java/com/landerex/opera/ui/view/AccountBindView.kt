/*
 * Extends IBaseView with two onSuccess overloads, chosen at compile time by argument type: an Int
 * or a ResultBean of unknown payload type.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

interface AccountBindView : IBaseView {
    fun onSuccess(result: Int)
    fun onSuccess(result: ResultBean<*>)
}
