package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView

/**
 * Callback without data; only success is signalled.
 */
interface UserHeaderView : IBaseView {
    fun onSuccess()
}
