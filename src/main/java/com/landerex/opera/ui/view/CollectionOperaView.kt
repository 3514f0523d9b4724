/*
 * Extends IBaseView with onSuccess overloads for a ResultBean of unknown payload type and for a
 * CollectionOperaBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CollectionOperaBean
import com.landerex.opera.bean.ResultBean

interface CollectionOperaView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<CollectionOperaBean>)
}
