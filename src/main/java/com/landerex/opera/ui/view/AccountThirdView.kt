/*
 * Adds two success callbacks to IBaseView: one carries a ThirdItemBean list and the other carries
 * nothing.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ThirdItemBean

interface AccountThirdView : IBaseView {
    fun onSuccess(result: List<ThirdItemBean>)
    fun onSuccess()
}
