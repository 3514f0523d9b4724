/*
 * Extends IBaseView with one onSuccess callback delivering a list of FriendBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean

interface UserFriendView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
}
