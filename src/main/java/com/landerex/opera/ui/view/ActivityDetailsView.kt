package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ActivityBean

/**
 * Takes one non-null ActivityBean, so Kotlin callers cannot deliver null here.
 */
interface ActivityDetailsView : IBaseView {
    fun onSuccess(result: ActivityBean)
}
