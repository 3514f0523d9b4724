package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

/**
 * Same overload pair as FansView, but implementing one does not satisfy the other.
 */
interface FollowView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
    fun onSuccess(result: ResultBean<*>)
}
