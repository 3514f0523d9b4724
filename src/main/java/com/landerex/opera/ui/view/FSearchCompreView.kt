/*
 * Extends IBaseView with onSuccess overloads for a ResultBean of unknown payload type and for a
 * SearchBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean

interface FSearchCompreView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: SearchBean)
}
