/*
 * Hosts two friend fragments in a pager with a tab strip, and the back button closes the screen.
 * No presenter is created and the failure callback does nothing.
 */
package com.landerex.opera.ui.activity

import android.view.View

import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.ui.fragment.FriendFindFragment
import com.landerex.opera.ui.fragment.FriendFragment
import com.landerex.opera.ui.presenter.FriendPresenter
import com.landerex.opera.ui.view.FriendView
import kotlinx.android.synthetic.main.activity_friend.*

class FriendActivity : BaseActivity<FriendPresenter>(), FriendView {

    // The list order sets the page order: FriendFragment is page 0 and FriendFindFragment is page
    // 1.
    private var fragments = arrayListOf<BaseFragment<*>>()

    override fun getLayoutId(): Int = R.layout.activity_friend

    override fun init() {
        fragments.add(FriendFragment())
        fragments.add(FriendFindFragment())
        vp_content.adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        // The tab titles must stay in the same order as the fragments list, because the first
        // title labels page 0.
        stl_title.setViewPager(vp_content, arrayOf("好友列表", "发现好友"))
    }

    override fun initUI() {
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initPresenter() {

    }

    override fun onFailed(code: Int, message: String?) {

    }

}
