/*
 * Adds one success callback to IBaseView that receives a list of FriendBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean

interface FFriendView : IBaseView {
    fun onSuccess(result: List<FriendBean>)
}
