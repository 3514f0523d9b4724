/*
 * Shows a paged list of like notifications inside a pull-to-refresh view, asking the presenter for
 * pages and receiving them in onSuccess(List). Page 1 replaces the list and builds a new adapter
 * with its click handler, while later pages are appended to the same list. Tapping an item of type
 * 1 or 2 opens video or audio details at once with the comment's position fields. Types 3 to 6
 * first request clip info, whose answer arrives in onSuccess(ClipBean) and is matched to the
 * tapped item through clickPosition. One page counter serves every load path and grows only after
 * a successful list load.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.MessageLikeAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.MessageLikeBean
import com.landerex.opera.ui.presenter.FMessageLikePresenter
import com.landerex.opera.ui.view.FMessageLikeView
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_message_at.*

/**
 * 点赞消息
 */
class MessageLikeFragment : BaseFragment<FMessageLikePresenter>(), FMessageLikeView {

    // Number of the next page to request: reset to 1 on refresh or retry and incremented after
    // each successful load, so once page 1 arrives it holds 2 and load more asks for page 2.
    private var page = 1
    private lateinit var likeAdapter: MessageLikeAdapter
    // Same list object the adapter shows, so items added here appear after notifyDataSetChanged.
    private lateinit var data: ArrayList<MessageLikeBean>

    //当前点击的位置
    private var clickPosition = 0

    override fun initUI() {

        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                // Retry starts again from page 1 so that the result replaces the list rather than
                // being appended.
                page = 1
                mPresenter.getMessageLike(page)
            }
        })

        sv_content.header = DefaultHeader(activity)
        sv_content.footer = DefaultFooter(activity)
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getMessageLike(page)
            }

            override fun onLoadmore() {
                // Page is left as it is here because onSuccess has already moved it to the next
                // page.
                mPresenter.getMessageLike(page)
            }

        })
    }

    override fun init() {
        mPresenter.getMessageLike(page)
    }

    override fun refreshData() {
        page = 1
        mPresenter.getMessageLike(page)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_at
    }

    override fun initPresenter() {
        mPresenter = FMessageLikePresenter(this)
    }

    override fun onSuccess(result: List<MessageLikeBean>) {
        sv_content.onFinishFreshAndLoad()
        // a full page holds 20 items; fewer means there is nothing more to load
        sv_content.setEnableFooter(result.size == 20)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            // The cast needs the presenter to deliver an ArrayList, and the adapter then shares
            // this list by reference.
            data = result as ArrayList<MessageLikeBean>
            likeAdapter = MessageLikeAdapter(data)
            rv_content.adapter = likeAdapter
            // The listener reads data at tap time, so items appended by later pages are covered
            // without being set again.
            likeAdapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Stored so that the clip response in onSuccess(ClipBean) can find the item it
                    // belongs to.
                    clickPosition = position
                    when (data[position].type) {
                        1 -> {
                            // Types 1 and 2 need the comment to build CommentData, and without it
                            // the tap is ignored.
                            if (data[position].comment == null) return
                            val commentData = CommentData(
                                data[position].comment.comment_id,
                                data[position].comment.level,
                                data[position].comment.parent_id,
                                data[position].comment.root_id
                            )
                            JumpUtils.startVideoDetails(activity as Context, data[position].item.id, commentData)
                        }
                        2 -> {
                            if (data[position].comment == null) return
                            val commentData = CommentData(
                                data[position].comment.comment_id,
                                data[position].comment.level,
                                data[position].comment.parent_id,
                                data[position].comment.root_id
                            )
                            JumpUtils.startAudioDetails(activity as Context, data[position].item.clips_id, commentData)
                        }
                        3 -> {
                            if (data[position].item == null) return
                            // The progress shown here is closed in onSuccess(ClipBean), or in
                            // onFailed with code 1.
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        4 -> {
                            if (data[position].item == null) return
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        5 -> {
                            if (data[position].item == null) return
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                        6 -> {
                            if (data[position].item == null) return
                            showProgress()
                            mPresenter.getClipInfo(data[position].item.clips_id.toString())
                        }
                    }
                }
            }
            // Set after the content state so that an empty first page ends on the empty state.
            if (result.isEmpty()) sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
        } else {
            data.addAll(result)
            likeAdapter.notifyDataSetChanged()
        }
        // Runs for an empty page too, so a later load more asks for the following page.
        page++
    }

    override fun onSuccess(result: ClipBean) {
        dismiss()
        val list = ArrayList<ClipBean>()
        list.add(result)
        // The single clip is stored as a one-entry list before the list screen opens at index 0.
        ClipUtils.getInstance().setData(list)
        // Without a comment the clip list opens plainly, otherwise the comment's fields are passed
        // along with it.
        if (null == data[clickPosition].comment) {
            JumpUtils.startVideoList(activity as Context, 0)
        } else {
            val commentData = CommentData(
                data[clickPosition].comment.comment_id,
                data[clickPosition].comment.level,
                data[clickPosition].comment.parent_id,
                data[clickPosition].comment.root_id
            )
            JumpUtils.startVideoList(activity as Context, 0, 1, commentData)
        }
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
