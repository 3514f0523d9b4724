package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean

/**
 * The callback receives the whole FriendBean list, which may be empty.
 */
interface UserFriendView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
}
