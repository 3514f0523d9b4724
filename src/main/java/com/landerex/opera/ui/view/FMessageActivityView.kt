package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ActivityBean

/**
 * Single list callback; activities arrive as a read-only List.
 */
interface FMessageActivityView : IBaseView {
    fun onSuccess(result: List<ActivityBean>)
}
