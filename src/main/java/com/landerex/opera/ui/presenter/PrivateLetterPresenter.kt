/*
 * Binds PrivateLetterView to BasePresenter and declares no requests of its own.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.PrivateLetterView

class PrivateLetterPresenter(mView: PrivateLetterView?) : BasePresenter<PrivateLetterView>(mView) {

}
