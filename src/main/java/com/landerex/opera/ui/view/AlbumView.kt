/*
 * Extends IBaseView with two onSuccess overloads: one takes an AlbumBean and the other a
 * ResultBean whose payload type is left open.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean

interface AlbumView : IBaseView {
    fun onSuccess(bean: AlbumBean)
    fun onSuccess(bean: ResultBean<*>)
}
