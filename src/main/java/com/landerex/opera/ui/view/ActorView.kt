package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FamousBean

/**
 * Delivers a single FamousBean, and the non-null type rules out a null from Kotlin.
 */
interface ActorView : IBaseView {
    fun onSuccess(result: FamousBean)
}
