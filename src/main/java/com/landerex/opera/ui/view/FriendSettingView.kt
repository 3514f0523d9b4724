/*
 * Extends IBaseView with onSuccess overloads for a ResultBean with an Int tag and for a single
 * FriendBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

interface FriendSettingView : IBaseView {
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: FriendBean)
}
