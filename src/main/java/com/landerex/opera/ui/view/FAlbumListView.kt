/*
 * Adds one success callback to IBaseView that receives a list of OperaBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.OperaBean

interface FAlbumListView : IBaseView {
    fun onSuccess(result: List<OperaBean>)
}
