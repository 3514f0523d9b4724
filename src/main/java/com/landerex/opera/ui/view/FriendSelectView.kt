package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AtDataBean

interface FriendSelectView : IBaseView {
    /**
     * Delivers one AtDataBean; the non-null type rules out null from Kotlin callers.
     */
    fun onSuccess(result: AtDataBean)
}
