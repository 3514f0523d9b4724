package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView

/**
 * Empty interface, so only IBaseView members need implementing.
 */
interface FriendView : IBaseView {
}
