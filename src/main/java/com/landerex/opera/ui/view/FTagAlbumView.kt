package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AlbumBean

/**
 * One list callback; the AlbumBean element type is not checked at runtime.
 */
interface FTagAlbumView : IBaseView {
    fun onSuccess(result: List<AlbumBean>)
}
