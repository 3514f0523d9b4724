/*
 * Ties any IBaseView to BasePresenter and adds no requests.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.app.IBaseView

class DefaultPresenter(mView: IBaseView?) : BasePresenter<IBaseView>(mView) {
}
