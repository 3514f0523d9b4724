package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean

/**
 * Single ClipBean callback; Kotlin callers cannot pass null through it.
 */
interface MainView : IBaseView {
    fun onSuccess(result: ClipBean)
}
