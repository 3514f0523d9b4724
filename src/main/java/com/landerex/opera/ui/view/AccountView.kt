package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView

/**
 * Declares nothing, so implementers only owe the members inherited from IBaseView.
 */
interface AccountView : IBaseView {
}
