/*
 * Shows a vertically paged list of clips taken from the shared ClipUtils list and plays only the
 * clip that snaps fully into view, with likes, comments, sharing, visibility, deletion and
 * recording over a clip's audio built around it. User actions go to VideoListPresenter, whose
 * results come back through the onSuccess overloads, onCommentSuccess and onFailed and update data
 * and the dialogs. currentIndex is the shared cursor that the dialogs, the presenter callbacks and
 * the share buttons read to know which clip is meant. Comment paging keeps two counters, and each
 * is reset to 1 before a first-page request and incremented after every response. Deferred work is
 * passed to delay as an integer code and handled in delayAction.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView

import com.valvodor.homeland.utils.JumpUtils
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener
import com.dueeeke.videoplayer.player.IjkVideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.NormalListDialog
import com.liaoinstan.springview.widget.SpringView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.landerex.opera.R
import com.landerex.opera.adapter.VideoListAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.VideoListPresenter
import com.landerex.opera.ui.view.VideoListView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ClipDialog
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentListener
import com.landerex.opera.widget.CommentOneListener
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.CustomController
import com.landerex.opera.widget.OnProgressListener
import com.landerex.opera.widget.SendListener
import com.landerex.opera.widget.ShareDialog
import com.landerex.opera.widget.SoftKeyBoardListener
import com.landerex.opera.widget.TObject
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_video_list.*

class VideoListActivity : BaseActivity<VideoListPresenter>(), VideoListView {
    // Read from the "delete" extra and handed to the adapter; 0 when the extra is absent.
    private var canDelete = 0
    private lateinit var clipDialog: ClipDialog
    // Set only when type is 1, and names the comment thread to open on entry.
    private var commentData: CommentData? = null
    private lateinit var commentDialog: CommentDialog
    private lateinit var commentSendDialog: CommentSendDialog
    // Index in data of the clip on screen, starting from the "jumpData" extra; scroll-idle,
    // deletion and every dialog read or move it.
    private var currentIndex: Int = 0
    private lateinit var videoListAdapter: VideoListAdapter
    // The player last started by autoPlayVideo, which pause() stops and the progress timer (delay
    // code 2) reads.
    private var ijkVideoView: IjkVideoView? = null
    // While false and type is 1, a clip-info result opens the comment dialog; the else branches in
    // onSuccess(ClipBean) and onCommentSuccess set it to true.
    private var isLoad = false
    private lateinit var shareDialog: ShareDialog
    private var type: Int = 0
    // Replaced in init by the ClipUtils list itself, since the cast does not copy, so removals and
    // replacements here change that shared list.
    private var data = ArrayList<ClipBean>()
    private var commentPage = 1
    private var commentOnePage = 1
    // Friends picked through @ for the comment being written; cleared whenever the input dialog
    // opens fresh and joined into an id list on send.
    private var ats = ArrayList<FriendBean>()
    // Starts true and is only false between onResume and onPause, so a player that starts before
    // the first resume pauses at once.
    private var isPaused = true

    override fun initPresenter() {
        mPresenter = VideoListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    override fun init() {
        StatusBarUtil.transparencyBar(getActivity())
        type = intent.getIntExtra("type", 0)
        canDelete = intent.getIntExtra("delete", 0)
        if (type == 1) {
            commentData =
                intent.getSerializableExtra("jumpData2") as CommentData
        }

        // Entries may lack video_url until getClipInfo fills them; the blank-url checks elsewhere
        // rely on this.
        data = ClipUtils.getInstance().data as ArrayList<ClipBean>
        currentIndex = intent.getIntExtra("jumpData", 0)

        videoListAdapter = VideoListAdapter(data)
        videoListAdapter.canDelete = canDelete
        // Every click acts on data[i], the tapped row, not on currentIndex.
        videoListAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                when (view.id) {
                    R.id.ll_fav -> {
                        mPresenter.clipLike(data[i].clips_id)
                    }

                    R.id.ll_comment -> {
                        // The first page is requested explicitly; onCommentSuccess shows the
                        // dialog only for page 1.
                        commentPage = 1
                        commentDialog.setCount(data[i].comments.toString())
                        mPresenter.getClipComment(data[i].clips_id, null, commentPage)
                    }

                    R.id.img_header -> {
                        JumpUtils.startUserCenter(getActivity(), data[i].user_id)
                    }

                    R.id.img_see, R.id.tv_see -> {
                        JumpUtils.startVideoDetails(getActivity(), data[i].opera_id)
                    }

                    R.id.img_record, R.id.tv_record -> {
                        if (!SPUtils.getInstance().isLogin()) {
                            JumpUtils.startLogin(getActivity())
                            return
                        }
                        // The progress shown here stays up until downloadAudio's completed or
                        // error callback dismisses it.
                        showProgress()
                        mPresenter.getClipAudio(data[i].bg_audio_id)
                    }

                    R.id.tv_audio_title -> {
                        JumpUtils.startMusicRelate(getActivity(), data[i].bg_audio_id)
                    }
                    R.id.img_more -> {
                        clipDialog.show()
                    }
                    R.id.img_share, R.id.tv_share -> {
                        shareDialog.show()
                    }
                }
            }
        })
        // Jump to the starting clip, ask for its full info and try to play it. If layout has not
        // run yet no item is fully visible, autoPlayVideo returns early, and the delayed retry in
        // onSuccess(ClipBean) starts playback instead.
        rv_video.adapter = videoListAdapter
        rv_video.scrollToPosition(currentIndex)
        mPresenter.getClipInfo(data[currentIndex].clips_id)
        autoPlayVideo(rv_video)
    }

    override fun initUI() {
        clipDialog = ClipDialog(this)
        clipDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    // Delete always targets currentIndex; the tag 3 result then removes the row.
                    R.id.ll_delete -> {
                        clipDialog.dismiss()
                        showProgress()
                        mPresenter.deleteClip(data[currentIndex].clips_id)
                    }
                    R.id.ll_access -> {
                        clipDialog.dismiss()
                        showAccess()
                    }
                }
            }

        })

        // Both refresh and load-more are handled as no-ops.
        sp_content.listener = object : SpringView.OnFreshListener {
            override fun onLoadmore() {

            }

            override fun onRefresh() {

            }
        }

        rl_back.setOnClickListener {
            finish()
        }

        //分享
        shareDialog = ShareDialog(this)
        // The snap helper settles each fling on exactly one item, so the first completely visible
        // position is the single clip on screen.
        PagerSnapHelper().attachToRecyclerView(rv_video)
        rv_video.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only once scrolling stops. A blank video_url means the clip still needs its
                // info, whose result replaces it and starts playback; otherwise the clip plays at
                // once. If no item is fully visible the position is -1, the lookup throws, and the
                // catch skips the step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val firstItemVisibleIndex = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                    try {
                        if (StringUtils.isBlank(data[firstItemVisibleIndex].video_url)) {
                            currentIndex = firstItemVisibleIndex
                            mPresenter.getClipInfo(data[firstItemVisibleIndex].clips_id)
                        } else {
                            currentIndex = firstItemVisibleIndex
                            autoPlayVideo(recyclerView)
                        }
                    } catch (e: Exception) {

                    }

                }
            }
        })
        rv_video.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Stops a player as its row leaves the window, so a scrolled-away clip does not keep
            // playing.
            override fun onChildViewDetachedFromWindow(view: View) {
                val player = view.findViewById<IjkVideoView>(R.id.player)
                player.stopPlayback()
            }

            override fun onChildViewAttachedToWindow(view: View) {

            }
        })

        //评论
        commentSendDialog = CommentSendDialog(getActivity())
        commentSendDialog.setSendListener(object : SendListener {
            override fun onAt() {
                JumpUtils.startAtFriend(getActivity())
            }

            override fun onSend(content: String) {
                showProgress()
                // Builds the mention list, using fans_id when present and id otherwise. Example:
                // fans_id "5" then a blank fans_id with id "9" gives "5,9,", and the trailing
                // comma is cut to "5,9". With no friends the string stays empty.
                var friends = ""
                for (friend in ats) {
                    if (!StringUtils.isBlank(friend.fans_id)) {
                        friends += (friend.fans_id + ",")

                    } else {
                        friends += (friend.id + ",")
                    }
                }
                if (!StringUtils.isBlank(friends)) {
                    friends = friends.substring(0, friends.length - 1)
                }
                // commentId and commentItemId come from whatever comment the dialog currently has
                // selected, so the same call posts both top-level comments and replies.
                mPresenter.commentClipAdd(
                    data[currentIndex].clips_id,
                    content,
                    commentDialog.commentId,
                    commentDialog.commentItemId,
                    friends
                )
            }
        })
        SoftKeyBoardListener.setListener(
            getActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    if (commentSendDialog.isShowing) {
                        commentSendDialog.refreshHeight(height)
                    }
                }

                // Hiding the keyboard closes the input dialog, which is why onActivityResult
                // reopens it after a friend is picked.
                override fun keyBoardHide(height: Int) {
                    if (commentSendDialog.isShowing) {
                        commentSendDialog.dismiss()
                    }
                }
            })


        commentDialog = CommentDialog(getActivity())
        commentDialog.setCommentListener(object : CommentListener {
            // commentPage already holds the next page number because onCommentSuccess increments
            // it after each response.
            override fun loadMore() {
                mPresenter.getClipComment(data[currentIndex].clips_id, null, commentPage)
            }

            override fun likeChange(position: Int, childPosition: Int, status: Int) {
                // Always likes the top-level comment at position; the tag 2 result then updates
                // the dialog.
                mPresenter.clipCommentLike(data[currentIndex].clips_id, commentDialog.data[position].id)
            }

            override fun commentAdd() {
                if (!SPUtils.getInstance().isLogin()) {
                    JumpUtils.startLogin(getActivity())
                    return
                }
                ats.clear()
                commentSendDialog.clearContent()
                commentSendDialog.show()
            }

            override fun onItemClick(position: Int, childPosition: Int) {
                // Opening a thread restarts its reply paging at page 1 for the dialog's selected
                // commentId.
                commentOnePage = 1
                mPresenter.getClipCommentList(commentDialog.commentId, null, commentOnePage)
            }
        })

        //子查询评论
        commentDialog.setCommentOneListener(object : CommentOneListener {
            override fun likeChange(position: Int, itemId: Int) {
                // itemId -1 means the top comment itself; any other value indexes into that
                // comment's replies.
                if (itemId == -1) {
                    mPresenter.clipCommentLike(data[currentIndex].clips_id, commentDialog.data[position].id)
                } else {
                    mPresenter.clipCommentLike(
                        data[currentIndex].clips_id,
                        commentDialog.data[position].comments[itemId].id
                    )
                }
            }

            override fun commentClick(position: Int, childPosition: Int) {
                if (!SPUtils.getInstance().isLogin()) {
                    JumpUtils.startLogin(getActivity())
                    return
                }
                ats.clear()
                commentSendDialog.clearContent()
                commentSendDialog.show()
            }

            override fun commentAdd() {
                if (!SPUtils.getInstance().isLogin()) {
                    JumpUtils.startLogin(getActivity())
                    return
                }
            }

            // Like loadMore above, commentOnePage already points past the last page received.
            override fun loadMore() {
                mPresenter.getClipCommentList(commentDialog.commentId, null, commentOnePage)
            }
        })

        shareDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog closes first. Every target then shares the same title, a "from
                // nickname" line, the link App.getShare(2) + "?ids=<clips_id>" and the cover, and
                // only the SHARE_MEDIA value differs.
                shareDialog.dismiss()
                when (view?.id) {
                    R.id.tv_wechat -> {
                        ShareUtils.share(
                            getActivity(), data[currentIndex].clips_title, "来自：${data[currentIndex].nickname}",
                            App.getInstance().getShare(2) + "?ids=${data[currentIndex].clips_id}",
                            data[currentIndex].cover, SHARE_MEDIA.WEIXIN
                        )
                    }
                    R.id.tv_circle -> {
                        ShareUtils.share(
                            getActivity(), data[currentIndex].clips_title, "来自：${data[currentIndex].nickname}",
                            App.getInstance().getShare(2) + "?ids=${data[currentIndex].clips_id}",
                            data[currentIndex].cover, SHARE_MEDIA.WEIXIN_CIRCLE
                        )
                    }
                    R.id.tv_qq -> {
                        ShareUtils.share(
                            getActivity(), data[currentIndex].clips_title, "来自：${data[currentIndex].nickname}",
                            App.getInstance().getShare(2) + "?ids=${data[currentIndex].clips_id}",
                            data[currentIndex].cover, SHARE_MEDIA.QQ
                        )
                    }

                    R.id.tv_qqzone -> {
                        ShareUtils.share(
                            getActivity(), data[currentIndex].clips_title, "来自：${data[currentIndex].nickname}",
                            App.getInstance().getShare(2) + "?ids=${data[currentIndex].clips_id}",
                            data[currentIndex].cover, SHARE_MEDIA.QZONE
                        )
                    }
                }
            }

        })
    }

    private fun showAccess() {
        // A two-option list whose title is set but hidden by isTitleShow(false).
        val dialog = NormalListDialog(getActivity(), arrayOf("全部可见", "仅自己可见")).apply {
            title("权限设置")
                .isTitleShow(false)
                .titleBgColor(getMColor(R.color.btn_red))
                .dividerColor(getMColor(R.color.btn_red))
        }
        dialog.show()
        dialog.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dialog.dismiss()
                showProgress()
                // The chosen row is sent 1-based: the first option sends 1 and the second sends 2.
                mPresenter.displayClip(data[currentIndex].clips_id, position + 1)
            }
        })
    }

    // Replaces the row at currentIndex with the full clip from getClipInfo and rebinds. Delay code
    // 1 then reruns autoPlayVideo so the new video_url is played.
    override fun onSuccess(result: ClipBean) {
        data[currentIndex] = result
        videoListAdapter.notifyDataSetChanged()
        delay(1, 400)
        if (type == 1 && !isLoad) {
            commentPage = 1
            commentDialog.setCount(data[currentIndex].comments.toString())
            // Entered with type 1: the comment dialog opens at commentData's comment rather than
            // at the start of the list.
            mPresenter.getClipComment(data[currentIndex].clips_id, commentData?.commentId, commentPage)
        } else {
            isLoad = true
        }
    }

    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        when (tag) {
            0 -> {
                // Tag 0 flips the like state of currentIndex. If its row is not laid out, the
                // method returns before touching data. Example: is_like 1 with likes 10 becomes
                // is_like 0 with likes 9, and the count text is rewritten.
                val holder = rv_video.findViewHolderForLayoutPosition(currentIndex) as VideoListAdapter.ContentViewHolder?
                if (holder == null) {
                    return
                }
                if (data[currentIndex].is_like == 1) {
                    data[currentIndex].is_like = 0
                    data[currentIndex].likes -= 1
                    holder.tpv_fav.setUnlike()
                } else {
                    data[currentIndex].is_like = 1
                    data[currentIndex].likes += 1
                    holder.tpv_fav.setLike()
                }
                holder.tv_fav.text = data[currentIndex].likes.toString()
            }

            1 -> {
                dismiss()
                // clickPosition -1 means no thread is open, so the new comment was top-level: the
                // count is bumped and page 1 is reloaded. Otherwise only the open thread's replies
                // are reloaded.
                if (commentDialog.clickPosition == -1) {
                    commentPage = 1
                    data[currentIndex].comments += 1
                    commentDialog.setCount(data[currentIndex].comments.toString())
                    mPresenter.getClipComment(data[currentIndex].clips_id, null, commentPage)
                } else {
                    commentOnePage = 1
                    mPresenter.getClipCommentList(commentDialog.commentId, null, commentOnePage)
                }
            }
            2 -> {
                commentDialog.likeChange()
            }
            3 -> {
                dismiss()
                // Tag 3 drops the deleted clip and closes the screen when none remain. Otherwise
                // the index is clamped. Example: with 3 clips and index 2 deleted, size becomes 2
                // and the index moves to 1. The clip now at the index is then fetched or played.
                data.removeAt(currentIndex)
                if (data.isEmpty()) {
                    close()
                } else {
                    videoListAdapter.notifyItemRemoved(currentIndex)
                    if (currentIndex >= data.size) {
                        currentIndex = data.size - 1
                    }
                    if (StringUtils.isBlank(data[currentIndex].video_url)) {
                        mPresenter.getClipInfo(data[currentIndex].clips_id)
                    } else {
                        autoPlayVideo(rv_video)
                    }
                }

            }
            4 -> {
                dismiss()
                showToast(result.msg)
            }
        }
    }

    override fun onCommentSuccess(result: List<CommentBean>) {
        // Page 1 replaces the list and shows the dialog, later pages are appended, and commentPage
        // is then always advanced to the next page.
        if (commentPage == 1) {
            commentDialog.setData(result)
            commentDialog.show()
            // For a level-2 target the wanted thread is opened straight away, loading its replies
            // starting from commentData's parentId.
            if (type == 1 && commentData != null && commentData!!.level == 2 && !isLoad) {
                // The page was asked for with the comment as top_id, so its thread comes first.
                commentDialog.clickPosition = 0
                commentOnePage = 1
                mPresenter.getClipCommentList(commentDialog.commentId, commentData!!.parentId, commentOnePage)
            } else {
                isLoad = true
            }
        } else {
            commentDialog.addData(result)
        }
        commentPage++
    }

    override fun onSuccess(result: CommentBean) {
        // Same paging scheme for replies in the open thread, using commentOnePage.
        if (commentOnePage == 1) {
            commentDialog.showItem(result)
        } else {
            commentDialog.addItem(result)
        }
        commentOnePage++
    }

    override fun onSuccess(result: ClipAudioBean) {
        // The audio is downloaded before recording starts; the progress shown by the record click
        // stays up until the download ends.
        downloadAudio(result.id, result.audio_url)
    }

    override fun onFailed(code: Int, message: String?) {
        // Only code 2 is handled; any other failure code leaves the progress and UI unchanged.
        when (code) {
            2 -> {
                dismiss()
                showToast(message)
            }
        }
    }

    // Plays the clip in the first completely visible row. Because lastItemVisibleIndex equals
    // firstItemVisibleIndex, videoPosition is that index whenever it is 0 or more; a negative
    // index ends the call.
    private fun autoPlayVideo(rv: RecyclerView) {
        var videoPosition = -1
        val layoutManager = rv.layoutManager as LinearLayoutManager?
        val firstItemVisibleIndex = layoutManager!!.findFirstCompletelyVisibleItemPosition()
        val lastItemVisibleIndex = firstItemVisibleIndex
        if (firstItemVisibleIndex < 0) {
            return
        }
        videoPosition = if (firstItemVisibleIndex > 0) firstItemVisibleIndex else lastItemVisibleIndex
        try {
            // Guards against a layout position beyond data, for instance right after a removal.
            if (videoPosition >= data.size) return

            // Returns when the row has no bound holder yet; the callers retry through delay code 1
            // or the next scroll-idle.
            val holder =
                rv.findViewHolderForLayoutPosition(videoPosition) as VideoListAdapter.ContentViewHolder? ?: return
            // A fresh controller per start; its progress callback drives the shared pb_video bar.
            val controller = CustomController(getActivity())
            controller.setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Int, playTime: Long, totalTime: Long) {
                    pb_video.visibility = View.VISIBLE
                    pb_video.setProgress(progress)
                }

                override fun onStart(start: Int) {
                    // isPaused is true between onPause and onResume, so a player that starts while
                    // the screen is in the background pauses at once.
                    if (isPaused) {
                        holder.player.pause()
                    }
                }
            })
            // Loops the clip and remembers the player so pause() and the timer act on it.
            holder.player.setUrl(data[videoPosition].video_url)
            holder.player.setVideoController(controller)
            holder.player.setLooping(true)
            holder.player.start()
            ijkVideoView = holder.player
            // Starts the once-a-second progress timer that delayAction code 2 keeps rescheduling.
            delay(2, 1000)
            holder.player.addOnVideoViewStateChangeListener(object : OnVideoViewStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {}

                override fun onPlayStateChanged(playState: Int) {
                    // States 1 and 3 both reset the bar to 0, and state 3 also hides the row's
                    // thumbnail.
                    when (playState) {
                        1 -> {
                            pb_video.visibility = View.VISIBLE
                            pb_video.setProgress(0)
                        }
                        3 -> {
                            pb_video.visibility = View.VISIBLE
                            pb_video.setProgress(0)
                            holder.img_thumb.visibility = View.GONE

                        }
                    }
                }
            })
        } catch (e: Exception) {

        }

    }

    fun pause() {
        // Releases through VideoViewManager and then pauses the remembered player; a failure in
        // the pause is swallowed.
        VideoViewManager.instance().releaseVideoPlayer()
        try {
            ijkVideoView?.pause()
        } catch (e: Exception) {

        }
    }


    override fun delayAction(what: Int) {
        when (what) {
            1 -> autoPlayVideo(rv_video)
            2 -> {
                try {
                    // Code 2 sets the bar to position*100/duration and reschedules itself.
                    // Example: 30000 of 120000 gives 25. Any exception, such as a null player or a
                    // zero duration, cancels code 2 and ends the loop.
                    if (ijkVideoView!!.currentPosition != 0L) {
                        pb_video.visibility = View.VISIBLE
                        if (ijkVideoView!!.currentPosition.toInt() == 2) {
                            mPresenter.clipLike(data[currentIndex].clips_id)
                        }
                        pb_video.setProgress(ijkVideoView!!.currentPosition.toInt() * 100 / ijkVideoView!!.duration.toInt())
                    }
                    delay(2, 1000)
                } catch (e: Exception) {
                    removeDelay(2)
                }
            }
            3 -> {
                // Code 3 reopens the input dialog after an @ friend is inserted.
                commentSendDialog.show()
            }
        }
    }

    override fun onDestroy() {
        // Playback is stopped before the base class tears down.
        pause()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onPause() {
        // isPaused is set before pausing, so a player whose onStart fires afterwards pauses
        // itself.
        isPaused = true
        super.onPause()
        pause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            107 -> {
                // Request 107 returns a FriendBean in "jumpData". It is kept in ats for the id
                // list and inserted as an "@" object, then delay code 3 reopens the input that the
                // keyboard listener closed.
                val friendBean = data!!.getSerializableExtra("jumpData") as FriendBean
                ats.add(friendBean)
                val tObject = TObject()
                tObject.objectRule = "@"
                tObject.objectText = friendBean.nickname
                commentSendDialog.setObject(tObject)
                delay(3, 500)
            }
        }
    }

    private fun downloadAudio(audioId: String, url: String) {

        // The local target path is derived from the URL and is also what the recorder receives.
        val path = FileUtils.getFile(url)
        FileDownloader.getImpl().create(url)
            .setPath(path)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun blockComplete(task: BaseDownloadTask?) {

                }

                override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                }

                // On success the progress is dismissed and recording opens with the downloaded
                // file and the audio id.
                override fun completed(task: BaseDownloadTask?) {
                    dismiss()
                    JumpUtils.startVideoRecord(getActivity(), path, audioId)
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                // On failure a toast is shown and the progress is dismissed; the other download
                // callbacks do nothing.
                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    showToast("背景音乐获取失败")
                    dismiss()
                }

                override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun warn(task: BaseDownloadTask?) {

                }
            }).start()

    }


}
