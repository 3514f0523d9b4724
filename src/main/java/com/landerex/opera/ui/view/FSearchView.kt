package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean

/**
 * ResultBean and SearchBean overloads are resolved statically by the argument's declared type.
 */
interface FSearchView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: SearchBean)
}
