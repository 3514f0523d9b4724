package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CollectionOperaBean
import com.landerex.opera.bean.ResultBean

/**
 * Overload choice is static, so a value typed as Any matches neither callback.
 */
interface CollectionOperaView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<CollectionOperaBean>)
}
