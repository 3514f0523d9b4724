package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

/**
 * List and ResultBean overloads resolve from the argument's static type.
 */
interface FansView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
    fun onSuccess(result: ResultBean<*>)
}
