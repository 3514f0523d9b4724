/*
 * Adds one success callback to IBaseView that receives a list of AlbumBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AlbumBean

interface FTagAlbumView : IBaseView {
    fun onSuccess(result: List<AlbumBean>)
}
