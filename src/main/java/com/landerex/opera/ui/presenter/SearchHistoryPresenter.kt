/*
 * Binds SearchHistoryView to BasePresenter without adding any methods or requests.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.SearchHistoryView

class SearchHistoryPresenter(mView: SearchHistoryView?) : BasePresenter<SearchHistoryView>(mView) {
}
