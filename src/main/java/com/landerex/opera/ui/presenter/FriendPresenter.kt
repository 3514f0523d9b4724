/*
 * Binds FriendView to BasePresenter and adds no requests of its own.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.FriendView

class FriendPresenter(mView: FriendView?) : BasePresenter<FriendView>(mView) {
}
