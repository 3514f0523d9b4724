/*
 * Shows six notice lists in a ViewPager under a title strip and labels the titles with unread
 * counts from FMessagePresenter. init and every refreshData request the counts, which arrive in
 * onSuccess, and selecting a page also calls refreshData.
 */
package com.landerex.opera.ui.fragment

import android.support.v4.view.ViewPager
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.CountBean
import com.landerex.opera.ui.presenter.FMessagePresenter
import com.landerex.opera.ui.view.FMessageView
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * 消息：朋友圈、@我、评论、赞、私信、活动，标题显示未读数
 */
class MessageFragment : BaseFragment<FMessagePresenter>(), FMessageView {
    private val titles = arrayOf("朋友圈", "@我", "评论", "赞", "私信", "活动")
    private val fragments = ArrayList<BaseFragment<*>>()

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initPresenter() {
        mPresenter = FMessagePresenter(this)
    }

    override fun initUI() {
        fragments.add(MessageFriendFragment())
        fragments.add(MessageAtFragment())
        fragments.add(MessageCommentFragment())
        fragments.add(MessageLikeFragment())
        fragments.add(MessageChatFragment())
        fragments.add(MessageActivityFragment())
        // The limit equals the page count, so all six lists stay alive and switching pages does
        // not recreate them.
        vp_content.offscreenPageLimit = fragments.size
        vp_content.adapter = DefaultPagerAdapter(childFragmentManager, fragments)
        stl_title.setViewPager(vp_content, titles)
        vp_content.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                refreshData()
            }
        })
    }

    override fun init() {
        mPresenter.getNoticeCount()
    }

    // The shown list reloads (which marks its notices read), then the counts follow.
    override fun refreshData() {
        // Before initUI fills the list there is no page to reload, so nothing is requested.
        if (fragments.isEmpty()) return
        fragments[vp_content.currentItem].refreshData()
        mPresenter.getNoticeCount()
    }

    override fun onSuccess(result: CountBean) {
        // Counts match titles by index, and 朋友圈 and 活动 have no count, so 0 keeps them plain. For
        // example, a comment_count of 3 gives 评论(3), and 0 gives 评论.
        val counts = intArrayOf(0, result.at_count, result.comment_count, result.like_count, result.chat_count, 0)
        for (i in titles.indices) {
            stl_title.getTitleView(i).text = if (counts[i] > 0) titles[i] + "(" + counts[i] + ")" else titles[i]
        }
    }

    // On failure the titles keep their last text.
    override fun onFailed(code: Int, message: String?) {
    }
}
