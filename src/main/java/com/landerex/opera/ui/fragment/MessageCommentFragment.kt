/*
 * Shows a paged list of comment messages and opens the content each one points to. Pages come from
 * the presenter, which answers through one of three callbacks: onSuccess with a list, onSuccess
 * with a clip, or onFailed. A first page rebuilds the adapter, and later pages are appended to it.
 * The page field holds the next page to request and only goes up after a list loads, so refresh,
 * retry and the first load reset or reuse it. A click stores clickPosition, and for clip types the
 * clip callback reads that stored row to build the jump.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.MessageCommentAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.MessageCommentBean
import com.landerex.opera.ui.presenter.FMessageCommentPresenter
import com.landerex.opera.ui.view.FMessageCommentView
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_message_comment.*

class MessageCommentFragment : BaseFragment<FMessageCommentPresenter>(), FMessageCommentView {

    private lateinit var messageCommentAdapter: MessageCommentAdapter

    // Assigned only when page 1 loads, so clicks and the clip callback need a first page to have
    // arrived; it is the adapter's own list, so appending to it changes what is shown.
    private lateinit var data: ArrayList<MessageCommentBean>

    // Next page to request: it starts at 1 and goes up after each successful list load, so after
    // pages 1 and 2 have loaded it is 3.
    private var page = 1
    // Row of the last click, or -1 until a row is clicked; onSuccess(ClipBean) uses it to find the
    // comment to open.
    private var clickPosition = -1

    override fun initUI() {
        sl_content.setOnErrorClickListener(object :StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                page = 1
                mPresenter.getMessageComment(page)
            }
        })

        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object :SpringView.OnFreshListener{
            override fun onRefresh() {
                page = 1
                mPresenter.getMessageComment(page)
            }

            // Load more leaves page alone because onSuccess already moved it past the last loaded
            // page.
            override fun onLoadmore() {
                mPresenter.getMessageComment(page)
            }

        })
    }

    override fun init() {
        mPresenter.getMessageComment(page)
    }

    override fun refreshData() {
        // Going back to page 1 makes onSuccess rebuild the adapter rather than append.
        page = 1
        mPresenter.getMessageComment(page)
    }

    override fun getLayoutId(): Int = R.layout.fragment_message_comment

    override fun initPresenter() {
        mPresenter = FMessageCommentPresenter(this)
    }

    override fun onSuccess(result: List<MessageCommentBean>) {
        sv_content.onFinishFreshAndLoad()
        // Load more stays on only when a full page of 20 came back; a shorter page, such as 13
        // items, is taken as the end of the list.
        sv_content.setEnableFooter(result.size == 20)
        // Content state is set first so that an empty first page can override it below.
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            data = result as ArrayList<MessageCommentBean>
            messageCommentAdapter = MessageCommentAdapter(data)
            messageCommentAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    clickPosition = position
                    // Types 1 and 2 open video or audio details at once with the comment's ids.
                    // Types 3 to 6 request clip info and navigate later, in onSuccess(ClipBean).
                    // Any other type does nothing.
                    when (data[position].type) {
                        1 -> {
                            val commentData = CommentData(data[position].comment.comment_id,data[position].comment.level,data[position].comment.parent_id,data[position].comment.root_id)
                            JumpUtils.startVideoDetails(activity as Context,data[position].item.id,commentData)
                        }
                        2 -> {
                            val commentData = CommentData(data[position].comment.comment_id,data[position].comment.level,data[position].comment.parent_id,data[position].comment.root_id)
                            JumpUtils.startAudioDetails(activity as Context,data[position].item.id,commentData)
                        }
                        3 -> {
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        4 -> {
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        5 -> {
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        6 -> {
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }

                    }
                }
            })
            rv_content.adapter = messageCommentAdapter
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        } else {
            // Later pages are added to the same list, and the whole adapter is redrawn.
            data.addAll(result)
            messageCommentAdapter.notifyDataSetChanged()
        }
        page ++
    }

    override fun onSuccess(result: ClipBean) {
        dismiss()
        val dataList = ArrayList<ClipBean>()
        dataList.add(result)
        // The single clip is wrapped in a one-item list for ClipUtils before the video list opens
        // with 0, 1 and the ids of the row stored in clickPosition.
        ClipUtils.getInstance().setData(dataList)
        val commentData = CommentData(data[clickPosition].comment.comment_id,data[clickPosition].comment.level,data[clickPosition].comment.parent_id,data[clickPosition].comment.root_id)
        JumpUtils.startVideoList(activity as Context,0,1,commentData)

    }

    // Code 1 (the clip lookup) closes its progress and shows the message. A failed list load keeps
    // page unchanged, so the next load more asks again for the page that failed; only a failed
    // first page shows the error state instead of the list already loaded.
    override fun onFailed(code: Int, message: String?) {
        if (code == 1) {
            dismiss()
            showToast(message)
        } else {
            sv_content.onFinishFreshAndLoad()
            if (page == 1) sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        }
    }
}
