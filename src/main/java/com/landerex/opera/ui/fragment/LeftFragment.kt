/*
 * An empty fragment that supplies only the fragment_left layout to BaseFragment and does nothing
 * during setup.
 */
package com.landerex.opera.ui.fragment

import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.presenter.DefaultPresenter

class LeftFragment : BaseFragment<DefaultPresenter>() {
    override fun getLayoutId(): Int  = R.layout.fragment_left

    override fun initUI() {
    }

    override fun init() {
    }

    override fun initPresenter() {
    }

}
