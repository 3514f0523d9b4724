/*
 * Ties an AccountView to the base presenter, adding no requests.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.AccountView

class AccountPresenter(mView: AccountView?) : BasePresenter<AccountView>(mView)
