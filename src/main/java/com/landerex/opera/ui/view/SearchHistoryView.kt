package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView

/**
 * Declares no callbacks beyond those inherited from IBaseView.
 */
interface SearchHistoryView: IBaseView {

}
