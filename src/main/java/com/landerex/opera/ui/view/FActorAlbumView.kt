package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AlbumBean

/**
 * The List<AlbumBean> element type is erased at runtime and enforced only by the compiler.
 */
interface FActorAlbumView : IBaseView {
    fun onSuccess(result: List<AlbumBean>)
}
