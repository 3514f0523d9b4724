package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean

interface AlbumView : IBaseView {
    fun onSuccess(bean: AlbumBean)
    /**
     * Star projection lets a ResultBean with any type argument match this overload.
     */
    fun onSuccess(bean: ResultBean<*>)
}
