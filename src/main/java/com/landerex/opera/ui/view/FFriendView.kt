package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean

/**
 * One callback plus IBaseView members; the list arrives as a read-only List.
 */
interface FFriendView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
}
