/*
 * Adds one success callback to IBaseView that receives a single AtDataBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AtDataBean

interface FriendSelectView : IBaseView {
    fun onSuccess(result: AtDataBean)
}
