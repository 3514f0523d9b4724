/*
 * Shows a paged conversation with one user whose id and name arrive as intent extras "jumpData"
 * and "jumpData2". Each page from ChatPresenter is reversed; the first page replaces the list and
 * later pages are inserted at its top. The page counter is shared by the pull listener and both
 * success callbacks: it rises after each loaded page and is reset to 1 before reloading from the
 * start.
 */
package com.landerex.opera.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.ChatItemAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.ChatItemBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.ChatPresenter
import com.landerex.opera.ui.view.ChatView
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_chat.*
import java.util.Collections

class ChatActivity : BaseActivity<ChatPresenter>(), ChatView {
    private var page = 1
    private lateinit var data: ArrayList<ChatItemBean>
    private lateinit var chatItemAdapter: ChatItemAdapter
    private lateinit var review_user_id: String
    private lateinit var username: String;
    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun init() {
        review_user_id = intent.getStringExtra("jumpData")
        username = intent.getStringExtra("jumpData2")
        tvTitle.text = username
        mPresenter.getChatReviews(review_user_id, page)

    }

    override fun initUI() {
        initToolbar()
        sv_content.header = DefaultHeader(activity)
        // Load-more restarts from page 1, while refresh requests whatever page the counter holds,
        // which is 2 or more after the first load.
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                page = 1
                mPresenter.getChatReviews(review_user_id, page)
            }

            override fun onRefresh() {
                mPresenter.getChatReviews(review_user_id, page)
            }

        })
        rl_send.setOnClickListener {
            // The loading dialog shown here is closed in onSuccess(ResultBean) or in onFailed with
            // code 1.
            if (!StringUtils.isBlank(et_content.text.toString())) {
                showLoading()
                mPresenter.addChat(review_user_id, et_content.text.toString())
            } else {
                showToast("请填写发送内容")
            }

        }
    }

    override fun initPresenter() {
        mPresenter = ChatPresenter(this)
    }

    override fun onSuccess(result: List<ChatItemBean>) {
        sv_content.onFinishFreshAndLoad()
        // The footer stays enabled only when exactly 20 items came back; 7 items, for example,
        // disables load-more.
        sv_content.setEnableFooter(result.size == 20)
        if (page == 1) {
            Collections.reverse(result)
            // The cast needs the presenter to pass an ArrayList; this list backs the adapter, so
            // later addAll calls change what it shows.
            data = result as ArrayList<ChatItemBean>
            chatItemAdapter = ChatItemAdapter(data)
            chatItemAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.img_header_left -> {
                            JumpUtils.startUserCenter(activity, data.get(position).from_user_id)
                        }
                        R.id.img_header_right -> {
                            JumpUtils.startUserCenter(activity, data.get(position).from_user_id)
                        }
                    }
                }
            })
            rv_chat.adapter = chatItemAdapter
            if (chatItemAdapter.itemCount > 0) rv_chat.smoothScrollToPosition(chatItemAdapter.itemCount - 1)

        } else {

            // Older messages are prepended; keep the view at the last inserted one
            Collections.reverse(result)
            data.addAll(0, result)
            chatItemAdapter.notifyDataSetChanged()
            if (result.isNotEmpty()) {
                val llm = rv_chat.getLayoutManager() as LinearLayoutManager
                // With 20 older items returned, they fill positions 0 to 19 and the view is placed
                // at 19.
                llm.scrollToPositionWithOffset(result.size - 1, 0)
            }


        }
        // Runs on both branches, so a page 1 success makes the next refresh request page 2.
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        // Reload from page 1 so the sent message appears in a rebuilt list.
        page = 1
        et_content.setText("")
        mPresenter.getChatReviews(review_user_id, page)
    }

    override fun onFailed(code: Int, message: String?) {
        // Code 0 only stops the pull spinner, code 1 closes the send dialog and shows the message,
        // and other codes are ignored.
        when (code) {
            0 -> {
                sv_content.onFinishFreshAndLoad()

            }
            1 -> {
                dismiss()
                showToast(message)
            }
        }

    }


}
