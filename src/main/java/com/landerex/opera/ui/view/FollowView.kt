/*
 * Extends IBaseView with onSuccess overloads for a FriendBean list and for a ResultBean of unknown
 * payload type.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

interface FollowView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
    fun onSuccess(result: ResultBean<*>)
}
