package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

/**
 * The star-projected ResultBean overload accepts any type argument, alongside the friend list.
 */
interface FFriendFindView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: List<FriendBean>)
}
