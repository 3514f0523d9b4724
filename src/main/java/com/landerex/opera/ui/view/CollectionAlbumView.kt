/*
 * Extends IBaseView with onSuccess overloads for a ResultBean of unknown payload type and for a
 * CollectionAlbumBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CollectionAlbumBean
import com.landerex.opera.bean.ResultBean

interface CollectionAlbumView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<CollectionAlbumBean>)
}
