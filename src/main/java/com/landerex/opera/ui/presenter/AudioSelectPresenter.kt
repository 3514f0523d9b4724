/*
 * Binds an AudioSelectView to BasePresenter and makes no requests of its own.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.AudioSelectView

class AudioSelectPresenter(mView: AudioSelectView?) : BasePresenter<AudioSelectView>(mView) {
}
