/*
 * Inflates the fragment_actor_message layout through the base class and does no setup, loading or
 * presenter creation of its own.
 */
package com.landerex.opera.ui.fragment

import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.presenter.DefaultPresenter

class ActorMessageFragment : BaseFragment<DefaultPresenter>(){

    override fun getLayoutId(): Int = R.layout.fragment_actor_message

    override fun initUI() {
    }

    override fun init() {
    }

    override fun initPresenter() {
    }


}
