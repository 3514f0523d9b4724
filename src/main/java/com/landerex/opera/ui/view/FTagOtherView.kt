package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.OtherBean

/**
 * Single list callback plus inherited IBaseView members.
 */
interface FTagOtherView : IBaseView {
    fun onSuccess(result: List<OtherBean>)
}
