package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

/**
 * Single callback; the result is typed ResultBean<*>, so any payload type is accepted.
 */
interface PasswordResetView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
}
