/*
 * Picks a user and returns them to the caller as the "jumpData" extra with RESULT_OK. The
 * presenter's atUserList(keyword) loads an AtDataBean, and onSuccess wraps it in a tree adapter of
 * three groups, mapping a child click to at_list, friend_list or follow_list. The search box, the
 * retry on the error state, and the first load in init all call the same request with the current
 * keyword. Touching the side slider shows the touched value in an overlay that delayAction later
 * hides.
 */
package com.landerex.opera.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.adapter.FriendSelectAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.AtDataBean
import com.landerex.opera.ui.presenter.FriendSelectPresenter
import com.landerex.opera.ui.view.FriendSelectView
import com.landerex.opera.widget.SlideView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_friend_select.*

class FriendSelectActivity : BaseActivity<FriendSelectPresenter>(), FriendSelectView {

    private lateinit var atDataBean: AtDataBean

    private lateinit var friendSelectAdapter: FriendSelectAdapter
    // Starts empty, so the first load in init sends "". It changes only on a search action, and
    // error retries reuse the last value.
    private var keyword: String = ""

    override fun getLayoutId(): Int = R.layout.activity_friend_select

    override fun init() {
        mPresenter.atUserList(keyword)
    }

    override fun initUI() {
        initToolbar()
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.atUserList(keyword)
            }
        })
        et_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action reloads. Returning false lets the default editor handling
                // still run.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_content.text.toString()
                    mPresenter.atUserList(keyword)
                }
                return false
            }
        })
        slide.setOnTouchListener(object : SlideView.OnTouchListener {
            override fun onTouch(value: String) {
                tv_zm.visibility = View.VISIBLE
                tv_zm.text = value
                // Token 1 is removed and scheduled again on every touch, and delayAction below
                // hides tv_zm.
                removeDelay(1)
                delay(1,500)
            }
        })
    }

    override fun delayAction(what: Int) {
        super.delayAction(what)
        tv_zm.visibility = View.GONE
    }

    override fun initPresenter() {
        mPresenter = FriendSelectPresenter(this)
    }

    // Each success builds a new adapter from the result and replaces the previous one.
    override fun onSuccess(result: AtDataBean) {
        atDataBean = result
        friendSelectAdapter = FriendSelectAdapter(atDataBean)
        friendSelectAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
            override fun onTreeItemClick(view: View, groupPosition: Int, childPosition: Int) {
                // A childPosition of -1 returns early, so only child rows select a user.
                if (childPosition == -1) return
                val intent = Intent()
                // The group index picks the list. For example, group 1 with child 3 returns
                // friend_list[3]. Any other group index still returns RESULT_OK, but with no
                // extra.
                when (groupPosition) {
                    0 -> intent.putExtra("jumpData",atDataBean.at_list[childPosition])
                    1 -> intent.putExtra("jumpData",atDataBean.friend_list[childPosition])
                    2 -> intent.putExtra("jumpData",atDataBean.follow_list[childPosition])
                }
                setResult(RESULT_OK,intent)
                finish()
            }
        })
        rv_content.setAdapter(friendSelectAdapter)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
    }

    override fun onFailed(code: Int, message: String?) {
        // The error state's click listener in initUI retries the request with the current keyword.
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }


}
