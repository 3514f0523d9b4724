/*
 * Shows a paged feed of moments in a RecyclerView, wrapped in a SpringView for refresh and
 * load-more and a StatusLayout for the empty and error states. FMessageFriendPresenter does the
 * requests, and its results come back through the FMessageFriendView callbacks: the onSuccess
 * overloads, onCommentSuccess and onFailed. Tapping an item stores its parent index in
 * clickPosition, and every later comment, reply, like or share request reads data[clickPosition].
 * Forwarded moments (is_forward == 1) go to the moment endpoints and all others to the clip
 * endpoints. Comments are browsed in a CommentDialog with its own page counters and written in two
 * CommentSendDialogs that share the ats mention list. When scrolling stops, the top item's clip is
 * fetched if missing and then autoplayed in that row's player until the fragment pauses.
 */
package com.landerex.opera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.dueeeke.videoplayer.player.IjkVideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FriendCircleAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FMessageFriendPresenter
import com.landerex.opera.ui.view.FMessageFriendView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentListener
import com.landerex.opera.widget.CommentOneListener
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.CustomController
import com.landerex.opera.widget.OnProgressListener
import com.landerex.opera.widget.SendListener
import com.landerex.opera.widget.SoftKeyBoardListener
import com.landerex.opera.widget.TObject
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_message_friend.*

class MessageFriendFragment : BaseFragment<FMessageFriendPresenter>(), FMessageFriendView {

    // The next feed page to request. Refresh and error retry reset it to 1, and every list result
    // increments it, so load-more asks for the page after the last one received.
    private var page = 1
    // Backing list of the feed, indexed by parent index. Adapter positions are converted with
    // getParentIndex and getIndex. On page 1 it is replaced by the result list itself and handed
    // to a new adapter; later pages are appended to it.
    private var data = ArrayList<MomentBean>()
    private lateinit var friendCircleAdapter: FriendCircleAdapter
    // Parent index of the last tapped feed item, -1 until the first tap. The send, comment and
    // like callbacks all index data with it, so they can only run after an item has been tapped.
    private var clickPosition = -1
    private lateinit var commentDialog: CommentDialog
    // Set to 1 before a fresh request, so onCommentSuccess replaces the dialog's list and opens
    // the dialog. Each result then advances it, and loadMore asks for that next page.
    private var commentPage = 1    //评论的页数
    // Works the same way for onSuccess(CommentBean): 1 means showItem, anything higher means
    // addItem.
    private var commentOnePage = 1    //评论简介的页数
    private lateinit var commentSendDialog: CommentSendDialog
    private lateinit var commentShareDialog: CommentSendDialog
    // Parent index whose video is playing, or -1. autoPlayVideo returns early when this equals
    // currentIndex, so resetting it to -1 forces the same item to start again.
    private var currentPlayIndex = -1
    // Parent index of the top fully visible item at the last idle scroll, or 0 right after a first
    // page loads. Clip fetches and autoplay act on this index.
    private var currentIndex = 0

    //@相关的
    private var ats = ArrayList<FriendBean>()
    // The send box that asked for the @ gets the picked friend.
    private lateinit var atDialog: CommentSendDialog
    // The player that autoPlayVideo started last. It is lateinit, so reading it before any
    // autoplay throws; the try blocks in autoPlayVideo and pause catch that.
    private lateinit var ijkVideoView: IjkVideoView
    private var isLoading = false

    /**
     * 初始化UI
     */
    override fun initUI() {
        // Retrying after an error always starts again from page 1, so onSuccess rebuilds the list.
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                page = 1
                mPresenter.momentIndex(page)
            }
        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        // Load-more sends the current page without changing it; only a successful result advances
        // it.
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                mPresenter.momentIndex(page)
            }

            // Refresh goes back to page 1, which makes onSuccess replace data and build a new
            // adapter.
            override fun onRefresh() {
                page = 1
                mPresenter.momentIndex(page)
            }
        })
        commentSendDialog = CommentSendDialog(activity)
        commentSendDialog.setSendListener(object : SendListener {
            override fun onSend(message: String) {
                showProgress()
                var fansIds = ""
                // Joins the mentioned friends into a comma list, taking fans_id when it is not
                // blank and id otherwise. Example: friends with fans_id "5" and with a blank
                // fans_id and id "9" give "5,9,", and the trim below makes it "5,9".
                for (i in ats.indices) {
                    if (!StringUtils.isBlank(ats[i].fans_id)) {
                        fansIds = "$fansIds${ats[i].fans_id},"
                    } else {
                        fansIds = "$fansIds${ats[i].id},"
                    }
                }
                // The trailing comma is trimmed only when something was appended. With no mentions
                // fansIds stays as it is, and substring would get an end index of -1.
                if (!StringUtils.isBlank(fansIds)) {
                    fansIds = fansIds.substring(0, fansIds.length - 1)
                }
                // The mentions go with this send only, as its text does.
                ats.clear()
                // A forward is commented on by moment_id, an original by clips_id. The dialog's
                // commentId and commentItemId are passed through as they are, so a reply started
                // from the comment dialog goes to that comment.
                if (data[clickPosition].is_forward == 1) {
                    mPresenter.commentMomentAdd(
                        data[clickPosition].moment_id,
                        message,
                        commentDialog.commentId,
                        commentDialog.commentItemId,
                        fansIds
                    )
                } else {
                    mPresenter.commentOriClipAdd(
                        data[clickPosition].clips_id.toString(),
                        message,
                        commentDialog.commentId,
                        commentDialog.commentItemId,
                        fansIds
                    )
                }
            }

            override fun onAt() {
                atDialog = commentSendDialog
                JumpUtils.startAtFriend(this@MessageFriendFragment)
            }
        })
        // A second send box for share text. Its send forwards the tapped item's clip with the
        // owner's user_id and the same mention list, which it also clears.
        commentShareDialog = CommentSendDialog(activity)
        commentShareDialog.setSendListener(object : SendListener {
            override fun onSend(message: String) {
                showProgress()
                var fansIds = ""
                for (i in ats.indices) {
                    if (!StringUtils.isBlank(ats[i].fans_id)) {
                        fansIds = "$fansIds${ats[i].fans_id},"
                    } else {
                        fansIds = "$fansIds${ats[i].id},"
                    }
                }
                if (!StringUtils.isBlank(fansIds)) {
                    fansIds = fansIds.substring(0, fansIds.length - 1)
                }
                // The mentions go with this send only, as its text does.
                ats.clear()
                mPresenter.addForward(
                    message,
                    data[clickPosition].clips_id.toString(),
                    data[clickPosition].user_id,
                    fansIds
                )
            }

            override fun onAt() {
                atDialog = commentShareDialog
                JumpUtils.startAtFriend(this@MessageFriendFragment)
            }
        })

        // Only one listener is registered for both send boxes. Showing the keyboard resizes
        // whichever box is open, and hiding it dismisses them, so closing the keyboard also closes
        // the box.
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    if (commentSendDialog.isShowing) {
                        commentSendDialog.refreshHeight(height)
                    }
                    if (commentShareDialog.isShowing) {
                        commentShareDialog.refreshHeight(height)
                    }
                }

                override fun keyBoardHide(height: Int) {
                    if (commentSendDialog.isShowing) {
                        commentSendDialog.dismiss()
                    }
                    if (commentShareDialog.isShowing) {
                        commentShareDialog.dismiss()
                    }
                }
            })
        // The comment dialog always reflects the item at clickPosition. Its first listener handles
        // the top-level list and the second handles one comment's detail view.
        commentDialog = CommentDialog(activity)
        commentDialog.setCommentListener(object : CommentListener {
            /**
             * 点击加载更多
             */
            override fun loadMore() {
                // commentPage was already advanced by onCommentSuccess, so this requests the page
                // after the last one shown.
                if (data[clickPosition].is_forward == 1) {
                    mPresenter.getMomentCommentList(data[clickPosition].moment_id, commentPage)
                } else {
                    mPresenter.getClipComment(data[clickPosition].clips_id.toString(), commentPage)
                }
            }

            /**
             * 点击喜欢
             */
            override fun likeChange(position: Int, childPosition: Int, status: Int) {
                // A childPosition of -1 means the top-level comment at position. Otherwise it
                // targets the reply comments[childPosition]. A forward's comments are liked
                // through the moment endpoint, as in the detail view.
                if (data[clickPosition].is_forward == 1) {
                    if (childPosition == -1) {
                        mPresenter.momentCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].id
                        )
                    } else {
                        mPresenter.momentCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].comments[childPosition].id
                        )
                    }
                } else if (childPosition == -1) {
                    mPresenter.clipCommentLike(
                        data[clickPosition].moment_id,
                        commentDialog.getData()[position].id
                    )
                } else {
                    mPresenter.clipCommentLike(
                        data[clickPosition].moment_id,
                        commentDialog.getData()[position].comments[childPosition].id
                    )
                }
            }

            /**
             * 添加评论
             */
            override fun commentAdd() {
                // Opens the shared send box. Its onSend reads commentDialog's current commentId
                // and commentItemId, so what the dialog has selected decides where the text goes.
                commentSendDialog.show()
            }

            /**
             * 点击评论详情
             */
            override fun onItemClick(position: Int, childPosition: Int) {
                // Resets the detail page so the result is shown fresh through showItem. The
                // request uses commentDialog.commentId, not the position arguments.
                commentOnePage = 1
                if (data[clickPosition].is_forward == 1) {
                    mPresenter.getMomentComment(commentDialog.commentId, commentOnePage)
                } else {
                    mPresenter.getClipCommentList(commentDialog.commentId, commentOnePage)
                }
            }
        })
        commentDialog.setCommentOneListener(object : CommentOneListener {
            /**
             * 刷新数据
             */
            override fun loadMore() {
                // Continues the detail view from commentOnePage, which onSuccess(CommentBean)
                // advanced.
                if (data[clickPosition].is_forward == 1) {
                    mPresenter.getMomentComment(commentDialog.commentId, commentOnePage)
                } else {
                    mPresenter.getClipCommentList(commentDialog.commentId, commentOnePage)
                }
            }

            /**
             * 点击喜欢
             */
            override fun likeChange(position: Int, childPosition: Int) {
                // Routed like the list's likeChange: forward or original first, then the top-level
                // comment or reply comments[childPosition].
                if (data[clickPosition].is_forward == 1) {
                    if (childPosition == -1) {
                        mPresenter.momentCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].id
                        )
                    } else {
                        mPresenter.momentCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].comments[childPosition].id
                        )
                    }
                } else {
                    if (childPosition == -1) {
                        mPresenter.clipCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].id
                        )
                    } else {
                        mPresenter.clipCommentLike(
                            data[clickPosition].moment_id,
                            commentDialog.getData()[position].comments[childPosition].id
                        )
                    }
                }
            }

            /**
             * 点击评论评论的详情
             */
            override fun commentClick(position: Int, childPosition: Int) {
                // A reply from the detail view uses the same send box. When
                // commentDialog.clickPosition is not -1, the tag 1 result reloads this detail
                // instead of the top-level list.
                commentSendDialog.show()
            }

            override fun commentAdd() {

            }
        })
        // Runs only once scrolling settles. The first completely visible adapter position is
        // mapped to a parent index. If that item has no clip yet, the clip is fetched and
        // onSuccess(ClipBean, position) autoplays it; otherwise autoplay starts at once. Any
        // exception from the lookup or indexing is printed and the scroll is ignored.
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    try {
                        currentIndex = friendCircleAdapter.getParentIndex(firstItem)
                        if (data[currentIndex].clipBean == null) {
                            mPresenter.getClipInfo(
                                data[currentIndex].clips_id.toString(),
                                currentIndex
                            )
                        } else {
                            autoPlayVideo(recyclerView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


        })
    }

    override fun init() {
        // First load of page 1; the result goes through onSuccess(List).
        mPresenter.momentIndex(page)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_friend
    }

    override fun initPresenter() {
        mPresenter = FMessageFriendPresenter(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases playback whenever the fragment leaves the foreground.
        pause()
    }

    override fun onSuccess(result: List<MomentBean>) {
        sv_content.onFinishFreshAndLoad()
        // An empty page disables the footer, which ends load-more until a page with items arrives
        // again.
        sv_content.setEnableFooter(!result.isEmpty())
        // Page 1 replaces the list, sets the status layout, builds a new adapter with its click
        // listener and starts the first clip. Later pages only append and redraw the whole list.
        if (page == 1) {
            data = result as ArrayList<MomentBean>
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            friendCircleAdapter = FriendCircleAdapter(data)
            friendCircleAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(view: View?, parentPosition: Int, childPosition: Int) {
                    CommonUtils.print(parentPosition)
                    // Every tap, whatever view it hit, first records the parent index. This is
                    // what the comment and share dialogs later read.
                    clickPosition = parentPosition
                    when (view!!.id) {
                        R.id.ll_user -> {
                            /**
                             * 跳转到用户首页
                             */
                            JumpUtils.startUserCenter(
                                activity!!,
                                data[parentPosition].user_id
                            )
                        }
                        R.id.tv_comment_add -> {
                            /**
                             * 点击评论
                             */
                            commentDialog.clickPosition = -1
                            commentDialog.clickChildPosition = -1
                            commentSendDialog.show()
                        }
                        R.id.tv_like -> {
                            /**
                             * 点赞
                             */
                            showProgress()
                            // The success handler for tag 0 flips is_like of the item at
                            // clickPosition locally and redraws that row.
                            mPresenter.momentLike(data[parentPosition].moment_id)
                        }
                        R.id.tv_comment -> {
                            /**
                             * 查看评论列表
                             */
                            clickPosition = parentPosition
                            showProgress()
                            // Page 1 makes onCommentSuccess replace the dialog's list and then
                            // show the dialog.
                            commentPage = 1
                            if (data[clickPosition].is_forward == 1) {
                                mPresenter.getMomentCommentList(
                                    data[parentPosition].moment_id,
                                    commentPage
                                )
                            } else {
                                mPresenter.getClipComment(
                                    data[parentPosition].clips_id.toString(),
                                    commentPage
                                )
                            }

                        }
                        // Same as tv_comment; clickPosition already holds parentPosition from the
                        // top of this listener.
                        R.id.tv_comment_count -> {
                            /**
                             * 查看评论列表
                             */
                            showProgress()
                            commentPage = 1
                            if (data[clickPosition].is_forward == 1) {
                                mPresenter.getMomentCommentList(
                                    data[parentPosition].moment_id,
                                    commentPage
                                )
                            } else {
                                mPresenter.getClipComment(
                                    data[parentPosition].clips_id.toString(),
                                    commentPage
                                )
                            }
                        }
                        R.id.tv_share -> {
                            // Sending from this box forwards the clip of the item at
                            // clickPosition.
                            commentShareDialog.show()
                        }
                        R.id.ll_child_user -> {
                            // childPosition indexes the item's comment_list, so this opens the
                            // profile of that comment's author.
                            JumpUtils.startUserCenter(
                                activity!!,
                                data[parentPosition].comment_list[childPosition].user_id
                            )
                        }
                        R.id.img_player -> {
                            // A clip that is already loaded is handed to ClipUtils as a one-item
                            // list and the video list opens at index 0. Otherwise it is fetched
                            // first, and onClickSuccess caches it and does the same.
                            if (data[parentPosition].clipBean != null) {
                                val dataList = ArrayList<ClipBean>()
                                dataList.add(data[parentPosition].clipBean!!)
                                ClipUtils.getInstance().setData(dataList)
                                JumpUtils.startVideoList(activity!!, 0)
                            } else {
                                showProgress()
                                mPresenter.getClickClipInfo(
                                    data[parentPosition].clips_id.toString(),
                                    parentPosition
                                )
                            }
                        }
                    }
                }
            })
            rv_content.adapter = friendCircleAdapter
            // With a new list, the first item's clip is fetched; its result then starts autoplay
            // at index 0.
            if (friendCircleAdapter.itemCount > 0) {
                currentIndex = 0
                // The new list's top item has not played yet, whatever the old list played.
                currentPlayIndex = -1
                mPresenter.getClipInfo(
                    data[currentIndex].clips_id.toString(),
                    currentIndex
                )
            }
        } else {
            data.addAll(result)
            friendCircleAdapter.notifyDataSetChanged()
        }
        // Runs on both paths, so page always points after the last page received.
        page++
    }

    override fun onSuccess(result: MomentBean) {
        /**
         * 刷新详情
         */
        dismiss()
        // Only comment_list is copied from the result into the clicked item; the item's other
        // fields stay as they were.
        data[clickPosition].comment_list = result.comment_list
        friendCircleAdapter.notifyDataSetChanged()
    }

    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        // Progress is closed and the server message is shown before any tag-specific handling.
        dismiss()
        showToast(result.msg)
        when (tag) {
            /**
             * 动态点赞
             */
            0 -> {
                if (data[clickPosition].is_like == 1) {
                    data[clickPosition].is_like = 0
                } else {
                    data[clickPosition].is_like = 1
                }
                // clickPosition is a parent index, so getIndex converts it to the adapter position
                // that notifyItemChanged needs.
                friendCircleAdapter.notifyItemChanged(friendCircleAdapter.getIndex(clickPosition))
            }
            /**
             * 增加评论
             */
            1 -> {
                //所有的评论都刷新
                dismiss()
                if (data[clickPosition].is_forward == 1) {
                    // -1 means a new top-level comment. The count goes up locally, for example
                    // from 4 to 5, so the dialog shows "5" before page 1 of the list reloads.
                    // Otherwise the reply's detail is reloaded from its first page.
                    if (commentDialog.clickPosition == -1) {
                        commentPage = 1
                        data[clickPosition].comments++
                        commentDialog.setCount(data[clickPosition].comments.toString())
                        mPresenter.getMomentCommentList(
                            data[clickPosition].moment_id,
                            commentPage
                        )
                    } else {
                        //评论一级评论往它下面添加数据
                        commentOnePage = 1
                        mPresenter.getMomentComment(
                            commentDialog.commentId,
                            commentOnePage
                        )
                    }
                } else {
                    if (commentDialog.clickPosition == -1) {
                        commentPage = 1
                        data[clickPosition].comments++
                        commentDialog.setCount(data[clickPosition].comments.toString())
                        mPresenter.getClipComment(
                            data[clickPosition].clips_id.toString(),
                            commentPage
                        )
                    } else {
                        //评论一级评论往它下面添加数据
                        commentOnePage = 1
                        mPresenter.getClipCommentList(
                            commentDialog.commentId,
                            commentOnePage
                        )
                    }
                }
                //刷新评论列表
                mPresenter.getMomentDetails(
                    data[clickPosition].moment_id
                )
            }
            /**
             * 评论列表点赞
             */
            2 -> {
                // A comment like is only passed on to the dialog to update its own list.
                commentDialog.likeChange()
            }
        }
    }

    override fun onCommentSuccess(result: List<CommentBean>) {
        dismiss()
        // Example: a tap on the comment count sends page 1, so this sets the data, shows the
        // dialog and moves to page 2. A loadMore then asks for page 2, appends it and moves to 3.
        if (commentPage == 1) {
            commentDialog.setData(result)
            commentDialog.setCount(data[clickPosition].comments.toString())
            //点击直接弹出评论弹窗
            commentDialog.show()
        } else {
            commentDialog.addData(result)
        }
        commentPage++
    }

    override fun onSuccess(result: CommentBean) {
        // Same paging rule for a single comment's detail: the first page replaces the view and
        // later pages add to it.
        if (commentOnePage == 1) {
            commentDialog.showItem(result)
        } else {
            commentDialog.addItem(result)
        }
        commentOnePage++
    }

    override fun onSuccess(result: ClipBean, position: Int) {
        isLoading = false
        // The clip is cached on the item, so the next time it scrolls to the top it plays without
        // another fetch.
        data[position].clipBean = result
        CommonUtils.print("resultPosition = $position")
        // autoPlayVideo plays currentIndex, which is the index that the scroll listener and
        // first-page load pass as position.
        autoPlayVideo(rv_content)
    }

    override fun onClickSuccess(result: ClipBean, position: Int) {
        // Caches the clip and opens the video list, just as a tap on an item whose clip is already
        // loaded does.
        dismiss()
        data[position].clipBean = result
        val dataList = ArrayList<ClipBean>()
        dataList.add(result)
        ClipUtils.getInstance().setData(dataList)
        JumpUtils.startVideoList(activity!!, 0)
    }

    // Code 0 is the moment list and shows the error state. Code 7 clears isLoading and closes the
    // progress of a tapped clip. Codes 2 and 3 show an error inside the comment dialog (2 also
    // closes the progress of a tapped comment count). Every other code closes progress and shows
    // the message.
    override fun onFailed(code: Int, message: String?) {
        when (code) {
            /**
             * 获取动态列表
             */
            0 -> {
                sv_content.onFinishFreshAndLoad()
                sl_content.setLoadingState(StatusLayout.STATE_ERROR)
            }
            /**
             * 获取剧集失败，没有数据为空
             */
            7 -> {
                isLoading = false
                dismiss()
            }
            /**
             * 点击评论失败
             */
            2 -> {
                dismiss()
                commentDialog.addError()
            }
            /**
             * 上拉加载一级评论列表信息
             */
            3 -> {
                commentDialog.addError()
            }

            else -> {
                dismiss()
                showToast(message)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling the picker leaves ats and the
        // send box unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The picked friend comes in the "jumpData" extra. It is added to ats for the fansIds list
        // and shown in the send box as an "@" object holding the nickname.
        if (requestCode == 107) {
            val friendBean =
                data!!.getSerializableExtra("jumpData") as FriendBean
            ats.add(friendBean)
            val tObject = TObject()
            tObject.objectRule = "@"
            tObject.objectText = friendBean.nickname
            atDialog.setObject(tObject)
            // What code 1 is handled in delayAction, which reopens the asking send box with the @
            // tag already inserted.
            delay(1, 500)
        }

    }

    override fun delayAction(what: Int) {
        // Only what code 1 is handled: it reopens whichever send box asked for the mention.
        when (what) {
            1 -> atDialog.show()
        }
    }

    // Plays the clip of the item at currentIndex in the player of the first visible row, which may
    // be only partly visible. Nothing happens unless that row is a HeaderViewHolder, or when this
    // index is already playing. The previous player is stopped first, so at most one video plays
    // at a time. Any exception during setup is printed.
    private fun autoPlayVideo(recyclerView: RecyclerView) {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
        val viewHolderForAdapterPosition = recyclerView.findViewHolderForLayoutPosition(firstItem)
        // Only header rows hold a player, so when the first visible row is of another kind nothing
        // plays.
        if (viewHolderForAdapterPosition !is FriendCircleAdapter.HeaderViewHolder) {
            return
        }
        try {
            if (currentPlayIndex == currentIndex) {
                return
            }
            try {
                // The empty catch covers the case where ijkVideoView was never assigned.
                ijkVideoView.stopPlayback()
            } catch (e: Exception) {
            }
            // The index is marked as playing before setup, so if a later step throws it is not
            // retried until pause or a new first page resets currentPlayIndex.
            currentPlayIndex = currentIndex
            val headViewHolder =
                recyclerView.findViewHolderForLayoutPosition(firstItem) as FriendCircleAdapter.HeaderViewHolder?
                        ?: return
            val controller = CustomController(activity!!)
            controller.setOnProgressListener(object : OnProgressListener {

                override fun onStart(state: Int) {
                    // Pauses the player as soon as it starts when the fragment is not visible, so
                    // a clip that finishes loading after the user has left stays silent.
                    if (!isVisible) {
                        headViewHolder.player?.pause()
                    }
                }

                override fun onProgress(progress: Int, position: Long, duration: Long) {
                }

            })
            CommonUtils.print("play = $currentIndex")
            CommonUtils.print("play = ${data[currentIndex].clipBean.video_url}")
            headViewHolder.player?.setUrl(data[currentIndex].clipBean.video_url)
            headViewHolder.player?.setVideoController(controller)
            // Looping keeps the clip replaying until another item autoplays or the fragment
            // pauses.
            headViewHolder.player?.setLooping(true)
            headViewHolder.player?.start()
            // The thumbnail is hidden once the player has been started so the video shows through.
            headViewHolder.img_thumb?.visibility = View.INVISIBLE
            // Remembered so that the next autoplay and pause can stop this player.
            ijkVideoView = headViewHolder.player!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The global player is released first. The pause that follows is guarded because ijkVideoView
    // may never have been assigned. Nothing plays now, so the next autoplay starts its item again.
    fun pause() {
        VideoViewManager.instance().releaseVideoPlayer()
        currentPlayIndex = -1
        try {
            ijkVideoView.pause()
        } catch (e: Exception) {
        }
    }
}
