package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean

/**
 * Same callback shape as FUserLikeView, but the two interfaces are unrelated types.
 */
interface FUserWorksView : IBaseView {
    fun onSuccess(result: List<ClipBean>)
}
