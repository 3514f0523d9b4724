/*
 * Switches the four tab fragments inside fl_main_content, and every tab click and init go through
 * setTabSelection. A tab fragment is created on its first selection and afterwards is only hidden
 * or shown, while tabIndex holds the visible tab. When logged out, tabs 2 and 3 open the login
 * screen instead and leave the current tab as it is.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.TextView
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.opera.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * 首页：底部栏与四个选项卡，0 首页，1 戏曲，2 消息，3 我的（2、3 需登录）
 */
class MainFragment : BaseFragment<DefaultPresenter>() {
    private var homeFragment: HomeFragment? = null
    private var operaFragment: OperaFragment? = null
    private var messageFragment: MessageFragment? = null
    private var myFragment: MyFragment? = null
    // -1 means no tab is shown yet, so the first selection of any tab from 0 to 3 differs from it
    // and builds a transaction.
    private var tabIndex = -1
    /** The tab to show once the view exists (a push can ask for one before MainActivity attached this fragment). */
    private var startTab = 0

    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun initPresenter() {
    }

    override fun initUI() {
        tv_tab_home.setOnClickListener { setTabSelection(0) }
        tv_tab_opera.setOnClickListener { setTabSelection(1) }
        tv_tab_message.setOnClickListener { setTabSelection(2) }
        tv_tab_my.setOnClickListener { setTabSelection(3) }
        tv_main_record.setOnClickListener {
            if (SPUtils.getInstance().isLogin) {
                JumpUtils.startVideoRecord(activity as Context)
            } else {
                JumpUtils.startLogin(activity as Context)
            }
        }
    }

    override fun init() {
        // Logged out, a message or me tab opens the login screen: home shows behind it.
        if (startTab > 1 && !SPUtils.getInstance().isLogin) setTabSelection(0)
        setTabSelection(startTab)
    }

    fun getTabIndex(): Int = tabIndex

    fun hideOrShowBottom(isShow: Boolean) {
        ll_bottom.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 根据传入的index参数来设置选项卡的选中状态，未登录时消息和我的打开登录页
     */
    fun setTabSelection(index: Int) {
        if (view == null) {
            startTab = index
            return
        }
        if (index > 1 && !SPUtils.getInstance().isLogin) {
            JumpUtils.startLogin(activity as Context)
            return
        }
        // Reselecting the visible tab runs no transaction, and only the message tab reloads.
        // messageFragment is non-null here because tabIndex became 2 when that fragment was
        // created.
        if (tabIndex == index) {
            if (index == 2) messageFragment!!.refreshData()
            return
        }
        tabIndex = index
        val transaction = childFragmentManager.beginTransaction()
        // Every existing tab is hidden first and the chosen one is then added or shown, so only it
        // stays visible after the commit.
        hideFragments(transaction)
        when (index) {
            0 -> homeFragment = showFragment(transaction, homeFragment) { HomeFragment() }
            1 -> operaFragment = showFragment(transaction, operaFragment) { OperaFragment() }
            2 -> messageFragment = showFragment(transaction, messageFragment) { MessageFragment() }
            3 -> myFragment = showFragment(transaction, myFragment) { MyFragment() }
        }
        // Unlike commit, this does not throw once the activity state is saved; the change can then
        // be lost on restore.
        transaction.commitAllowingStateLoss()
        val tabs = arrayOf(tv_tab_home, tv_tab_opera, tv_tab_message, tv_tab_my)
        for (i in tabs.indices) tabs[i].setTextColor(if (i == index) Color.WHITE else Color.GRAY)
    }

    // The first selection creates and adds the fragment, and later ones show the kept instance and
    // call refreshData on it. The caller stores the result back in the matching field: home, then
    // opera, then home adds HomeFragment once and afterwards shows and refreshes it.
    private fun <T : BaseFragment<*>> showFragment(transaction: FragmentTransaction, fragment: T?, create: () -> T): T {
        if (fragment == null) {
            val created = create()
            transaction.add(R.id.fl_main_content, created)
            return created
        }
        transaction.show(fragment)
        fragment.refreshData()
        return fragment
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        for (fragment in arrayOf(homeFragment, operaFragment, messageFragment, myFragment)) {
            if (fragment != null) transaction.hide(fragment)
        }
    }
}
