/*
 * Private-message chat screen that reads a user id from the "jumpData" extra and creates its
 * presenter; its UI setup and failure callback do nothing.
 */
package com.landerex.opera.ui.activity

import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.PrivateLetterPresenter
import com.landerex.opera.ui.view.PrivateLetterView

/**
 * <div>私信聊天</div>
 */
class PrivateLetterActivity : BaseActivity<PrivateLetterPresenter>(), PrivateLetterView {

    /**
     * Set in init; no other member here reads it.
     */
    private lateinit var userId: String

    override fun init() {
        userId = intent.getStringExtra("jumpData")
    }

    override fun initUI() {
    }

    override fun initPresenter() {
        mPresenter = PrivateLetterPresenter(this)
    }

    override fun onFailed(code: Int, message: String?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_private_letter
    }

}
