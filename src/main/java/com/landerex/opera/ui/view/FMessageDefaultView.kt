package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CountBean

/**
 * Same CountBean callback shape as FMessageView, though the two interfaces are unrelated.
 */
interface FMessageDefaultView : IBaseView {
    fun onSuccess(result: CountBean)
}
