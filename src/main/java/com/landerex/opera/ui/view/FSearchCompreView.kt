package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean

/**
 * Same two callbacks as FSearchView; implementing one interface does not satisfy the other.
 */
interface FSearchCompreView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: SearchBean)
}
