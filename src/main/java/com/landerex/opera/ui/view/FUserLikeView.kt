package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean

/**
 * The ClipBean element type is erased at runtime; only the compiler enforces it.
 */
interface FUserLikeView : IBaseView {
    fun onSuccess(result: List<ClipBean>)
}
