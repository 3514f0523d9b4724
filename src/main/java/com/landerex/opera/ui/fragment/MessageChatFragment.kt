/*
 * Shows a paged list of chat entries, asking the presenter for a page and getting results back
 * through onSuccess or onFailed. A shared page counter starts at 1. Error retry, pull-to-refresh
 * and refreshData reset it to 1, load-more reuses its current value, and each success raises it by
 * one. Page 1 replaces the list and builds a new adapter, while later pages are appended. Tapping
 * an entry opens a chat with that entry's user.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.MessageChatAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ChatBean
import com.landerex.opera.ui.presenter.FMessageChatPresenter
import com.landerex.opera.ui.view.FMessageChatView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_message_at.*

class MessageChatFragment : BaseFragment<FMessageChatPresenter>(), FMessageChatView{
    // The next page to request; after page 1 succeeds it holds 2, so the next load-more asks for
    // page 2.
    private var page = 1
    private lateinit var data : ArrayList<ChatBean>
    private lateinit var chatAdapter : MessageChatAdapter

    override fun initUI() {
        sl_content.setOnErrorClickListener(object :StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                page = 1
                mPresenter.getUserMessageList(page)
            }
        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object :SpringView.OnFreshListener{
            override fun onLoadmore() {
                // Does not reset page, so it asks for the page after the last one that succeeded.
                mPresenter.getUserMessageList(page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getUserMessageList(page)
            }
        })
    }

    override fun init() {
        mPresenter.getUserMessageList(page)
    }

    override fun refreshData() {
        page = 1
        mPresenter.getUserMessageList(page)
    }

    override fun initPresenter() {
        mPresenter = FMessageChatPresenter(this)
    }

    override fun onSuccess(result: List<ChatBean>) {
        sv_content.onFinishFreshAndLoad()
        // A full page of 20 means more may follow
        sv_content.setEnableFooter(result.size==20)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1){
            // The cast keeps the result list itself as data, so later addAll calls grow the same
            // list that was given to the adapter.
            data = result as ArrayList<ChatBean>
            chatAdapter = MessageChatAdapter(data)
            chatAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    // Reads data when the tap happens, so entries appended by later pages open the
                    // right user.
                    JumpUtils.startChat(activity as Context, data[position].user_id, data[position].nickname)
                }
            })
            rv_content.setAdapter(chatAdapter)
            if (result.isEmpty()){
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        }else{
            data.addAll(result)
            chatAdapter.notifyDataSetChanged()
        }
        // Raised even when the result is empty.
        page ++
    }

    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        // Sets the error state on a failed load-more too; its retry starts again from page 1.
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_at
    }
}
