package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CountBean

/**
 * Implementing this does not satisfy FMessageDefaultView despite the identical callback.
 */
interface FMessageView : IBaseView {
    fun onSuccess(result: CountBean)
}
