package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.OperaBean

/**
 * Same signature as FActorWorksView's callback, but the two interfaces are unrelated types.
 */
interface FAlbumListView : IBaseView {
    fun onSuccess(result: List<OperaBean>)
}
