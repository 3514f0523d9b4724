/*
 * Binds SearchView to BasePresenter; no methods are added here.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.SearchView

class SearchPresenter(mView: SearchView?) : BasePresenter<SearchView>(mView) {
}
