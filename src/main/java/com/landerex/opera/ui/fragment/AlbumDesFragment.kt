/*
 * Fragment class on the default presenter that overrides the four base-fragment hooks (layout id,
 * UI setup, initialisation and presenter creation), with no behaviour of its own yet.
 */
package com.landerex.opera.ui.fragment

import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.presenter.DefaultPresenter

class AlbumDesFragment : BaseFragment<DefaultPresenter>() {

    override fun getLayoutId(): Int {
        TODO("not implemented")
    }

    override fun initUI() {
        TODO("not implemented")
    }

    override fun init() {
        TODO("not implemented")
    }

    override fun initPresenter() {
        TODO("not implemented")
    }
}
