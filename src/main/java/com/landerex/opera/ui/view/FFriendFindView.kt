/*
 * Extends IBaseView with onSuccess overloads for a ResultBean of unknown payload type and for a
 * FriendBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

interface FFriendFindView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<FriendBean>)
}
