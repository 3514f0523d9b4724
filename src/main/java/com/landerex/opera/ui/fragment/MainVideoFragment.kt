/*
 * Drives a full-screen, page-snapping feed of short clips, with playback, likes, follows,
 * comments, sharing and recording over a clip's background audio. The presenter fetches pages, and
 * the onSuccess overloads fill data and the adapter. Scrolling to a clip either plays it or first
 * fetches its full info, and that result then schedules autoplay. Shared state includes
 * currentIndex (the clip in view, used by the like, follow, comment and share actions), viewHolder
 * and ijkVideoView (the holder and player last started by autoPlayVideo), and page counters for
 * the feed, comments and replies, each advanced only when a page arrives. Delay code 2 re-posts
 * itself to poll the active player, update progress views and pause playback while the fragment is
 * hidden, paused or out of video mode.
 */
package com.landerex.opera.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener
import com.dueeeke.videoplayer.player.IjkVideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.adapter.HomeVideoAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FMainVideoPresenter
import com.landerex.opera.ui.view.FMainVideoView
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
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
import com.landerex.widget.StatusLayout
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.fragment_main_video.*

class MainVideoFragment : BaseFragment<FMainVideoPresenter>(), FMainVideoView {

    private lateinit var homeVideoAdapter: HomeVideoAdapter
    // Clip list behind the adapter. On the first page it is replaced by the result list itself,
    // and later pages are appended to it.
    private var data = ArrayList<ClipBean>()
    private lateinit var shareDialog: ShareDialog
    // Index in data of the clip snapped into view. It is set on scroll idle and reset to 0 on the
    // first page, and the like, follow, comment and share handlers read it.
    private var currentIndex = 0
    // Next page of top-level comments to request. It is reset to 1 before a fresh load and
    // incremented in onCommentSuccess.
    private var commentPage = 1
    // Next page of replies under commentDialog.commentId. It is reset to 1 before a fresh load and
    // incremented in onSuccess(CommentBean).
    private var commentOnePage = 1
    // Set through setVideo. When false, the controller's onStart and the polling code pause the
    // player.
    private var isVideo = true
    // True between onPause and onResume, and checked by the same pause rule as isVideo.
    private var isPause = false
    private lateinit var commentSendDialog: CommentSendDialog//评论
    // Friends picked for the comment being written. The list is cleared whenever the send dialog
    // opens and joined into fansIds on send.
    private var ats = ArrayList<FriendBean>()
    private lateinit var commentDialog:CommentDialog//评论列表
    // Holder last given playback by autoPlayVideo. The pause button and delay codes 2 and 5 act on
    // it, not on the clicked position.
    private lateinit var viewHolder: HomeVideoAdapter.ContentViewHolder
    // Player last started by autoPlayVideo. It is lateinit, so pause() and the polling code wrap
    // access in try blocks in case nothing has played yet.
    private lateinit var ijkVideoView:IjkVideoView//控制播放器
    // Next feed page to request. It starts at 1, is reset by pull-to-refresh and is incremented
    // after each result: the first load asks for 1 and leaves 2, so load-more asks for 2.
    private var page = 1
    override fun initUI() {
        shareDialog = ShareDialog(activity)

        // Tapping the error view retries the current page.
        sl_content.setOnErrorClickListener { mPresenter.getIndexClip(page) }
        sp_content.setHeader(DefaultHeader(activity))
        sp_content.setFooter(DefaultFooter(activity))
        sp_content.setListener(object:SpringView.OnFreshListener{
            override fun onRefresh() {
                page = 1
                mPresenter.getIndexClip(page)
            }

            override fun onLoadmore() {
                mPresenter.getIndexClip(page)
            }
        })

        // One clip snaps per screen, so findFirstCompletelyVisibleItemPosition at idle gives the
        // clip to play.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(rv_video)
        rv_video.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    try {
                        // A clip without a video_url is fetched first, and onSuccess(ClipBean)
                        // stores it and schedules autoplay; otherwise the clip plays at once. An
                        // exception here, for example from position -1 when no row is fully
                        // visible, is dropped.
                        if (StringUtils.isBlank(data[position].video_url)) {
                            currentIndex = position
                            mPresenter.getClipInfo(data[position].clips_id)
                        } else{
                            currentIndex = position
                            autoPlayVideo(recyclerView)
                        }
                    } catch (ignored: Exception) {

                    }

                }
            }

        })
        rv_video.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Stops the player of a row that scrolls off, so a recycled row does not keep playing.
            override fun onChildViewDetachedFromWindow(view: View) {
                //移除视频
                val videoView = view.findViewById<IjkVideoView>(R.id.player)
                videoView.stopPlayback()
            }
        })

        commentSendDialog = CommentSendDialog(activity)
        commentSendDialog.setSendListener(object:SendListener{
            override fun onSend(content: String) {
                showProgress()
                //处理at相关内容
                var fansIds = ""
                for (atF in ats) {
                    if (!StringUtils.isBlank(atF.fans_id)) {
                        fansIds = fansIds + atF.fans_id + ","
                    } else {
                        fansIds = fansIds + atF.id + ","
                    }
                }

                if (!StringUtils.isBlank(fansIds)) {
                    fansIds = fansIds.substring(0, fansIds.length - 1)
                }

                // Sends the text with the dialog's commentId and commentItemId for the clip at
                // currentIndex; the tag 1 handler closes the progress shown above.
                mPresenter.commentClipAdd(data[currentIndex].clips_id, content, commentDialog.commentId, commentDialog.commentItemId, fansIds)
            }

            override fun onAt() {
                JumpUtils.startAtFriend(this@MainVideoFragment)
            }

        })
        // Keeps the send dialog sized to the keyboard height and closes the dialog when the
        // keyboard hides.
        SoftKeyBoardListener.setListener(activity, object :SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
                if (commentSendDialog.isShowing) {
                    commentSendDialog.refreshHeight(height)
                }
            }

            override fun keyBoardHide(height: Int) {
                if (commentSendDialog.isShowing) {
                    commentSendDialog.dismiss()
                }
            }

        })
        commentDialog = CommentDialog(activity)
        commentDialog.setCommentListener(object :CommentListener{
            // Opening a comment's replies restarts reply paging at 1 for commentDialog.commentId.
            override fun onItemClick(position: Int, childPosition: Int) {
                commentOnePage = 1
                mPresenter.getClipCommentList(commentDialog.commentId, commentOnePage)
            }

            // Needs login; otherwise it opens an empty send dialog with no picked friends.
            override fun commentAdd() {
                val spUtils = SPUtils.getInstance()
                if (!spUtils.isLogin) {
                    JumpUtils.startLogin(activity as Context)
                    return
                }
                //弹出输入框逻辑
                ats.clear()
                commentSendDialog.clearContent()
                commentSendDialog.show()
            }

            // Likes the top-level comment at position; tag 2 then lets the dialog update its own
            // like state.
            override fun likeChange(position: Int, childPosition: Int, status: Int) {
                mPresenter.clipCommentLike(data[currentIndex].clips_id, commentDialog.data[position].id)
            }

            // Requests the next comment page; commentPage was already advanced by the previous
            // result.
            override fun loadMore() {
                mPresenter.getClipComment(data[currentIndex].clips_id, commentPage)
            }

        })
        commentDialog.setCommentOneListener(object :CommentOneListener{
            override fun commentClick(position: Int, childPosition: Int) {
                val spUtils = SPUtils.getInstance()
                if (!spUtils.isLogin) {
                    JumpUtils.startLogin(activity as Context)
                    return
                }
                //弹出输入框逻辑
                ats.clear()
                commentSendDialog.clearContent()
                commentSendDialog.show()
            }

            // childPosition -1 means the parent comment at position; any other value picks that
            // reply from its comments list.
            override fun likeChange(position: Int, childPosition: Int) {
                //点赞
                if (childPosition == -1) {
                    mPresenter.clipCommentLike(data[currentIndex].clips_id, commentDialog.data[position].id)
                } else {
                    mPresenter.clipCommentLike(data[currentIndex].clips_id, commentDialog.data[position].comments[childPosition].id)
                }

            }

            // Requests the next reply page, which the previous reply result already advanced.
            override fun loadMore() {
                mPresenter.getClipCommentList(commentDialog.commentId, commentOnePage)
            }

            override fun commentAdd() {

            }

        })
        // Each share target first dismisses the dialog, then shares the current clip's title,
        // nickname and cover with a link built from getShare(2), ?ids= and the clip id. Only the
        // SHARE_MEDIA target differs between them.
        val listener:View.OnClickListener = View.OnClickListener {
            shareDialog.dismiss()
            when(it.id){
                R.id.tv_circle->{
                    ShareUtils.share(activity, data[currentIndex].clips_title, "来自：" + data[currentIndex].nickname, App.getInstance().getShare(2) + "?ids=" + data[currentIndex].clips_id, data[currentIndex].cover, SHARE_MEDIA.WEIXIN_CIRCLE)
                }
                R.id.tv_wechat->{
                    ShareUtils.share(activity, data[currentIndex].clips_title, "来自：" + data[currentIndex].nickname, App.getInstance().getShare(2) + "?ids=" + data[currentIndex].clips_id, data[currentIndex].cover, SHARE_MEDIA.WEIXIN)
                }
                R.id.tv_qq->{
                    ShareUtils.share(activity, data[currentIndex].clips_title, "来自：" + data[currentIndex].nickname, App.getInstance().getShare(2) + "?ids=" + data[currentIndex].clips_id, data[currentIndex].cover, SHARE_MEDIA.QQ)
                }
                R.id.tv_qqzone->{
                    ShareUtils.share(activity, data[currentIndex].clips_title, "来自：" + data[currentIndex].nickname, App.getInstance().getShare(2) + "?ids=" + data[currentIndex].clips_id, data[currentIndex].cover, SHARE_MEDIA.QZONE)
                }
            }
        }
        shareDialog.setOnClickListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // Clears isPause so the polling code stops forcing pauses, and hides pb_video; the try
        // covers views that are not yet available.
        isPause = false
        try {
            rv_video.invalidate()
            pb_video.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    override fun init() {
        // Loads the first feed page and the share info; the results arrive through the onSuccess
        // overloads.
        mPresenter.getIndexClip(page)
        mPresenter.getShare()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_video
    }

    override fun initPresenter() {
        mPresenter = FMainVideoPresenter(this)
    }

    // Handles a feed page, and the footer turns off once a page comes back empty. Page 1 rebuilds
    // the adapter with its click handler and loads full info for clip 0; later pages append and
    // scroll one clip ahead.
    override fun onSuccess(result: List<ClipBean>) {
        sp_content.onFinishFreshAndLoad()
        sp_content.setEnableFooter(!result.isEmpty())
        if (page == 1) {
            // data is now the result list itself, so the adapter and this fragment share one list.
            data = result as ArrayList<ClipBean>
            homeVideoAdapter = HomeVideoAdapter(data)
            homeVideoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(v: View?, position: Int) {
                    when (v!!.id) {
                        R.id.img_header -> {
                            JumpUtils.startUserCenter(activity as Context, data[position].user_id)
                        }
                        R.id.tv_see -> {
                            JumpUtils.startVideoDetails(activity as Context, data[position].opera_id)
                        }
                        R.id.img_see -> {
                            JumpUtils.startVideoDetails(activity as Context, data[position].opera_id)
                        }
                        // Recording needs login. It fetches the clip's background audio, which
                        // onSuccess(ClipAudioBean) downloads before opening the recorder.
                        R.id.tv_record -> {
                            val spUtils = SPUtils.getInstance()
                            if (!spUtils.isLogin) {
                                JumpUtils.startLogin(activity as Context)
                                return
                            }
                            showProgress()
                            mPresenter.getClipAudio(data[position].bg_audio_id)
                        }
                        R.id.img_record -> {
                            val spUtils = SPUtils.getInstance()
                            if (!spUtils.isLogin) {
                                JumpUtils.startLogin(activity as Context)
                                return
                            }
                            showProgress()
                            mPresenter.getClipAudio(data[position].bg_audio_id)
                        }
                        // The share dialog shares data[currentIndex], not the clicked position.
                        R.id.tv_share -> shareDialog.show()
                        R.id.img_share -> shareDialog.show()
                        R.id.ll_fav -> {
                            val spUtils = SPUtils.getInstance()
                            if (!spUtils.isLogin) {
                                JumpUtils.startLogin(activity as Context)
                                return
                            }
                            mPresenter.clipLike(data[position].clips_id)
                        }
                        // A negative position carries a like for index -(position+1) without
                        // touching playback: -1 likes clip 0 and -3 likes clip 2. It is sent only
                        // when logged in, with no login prompt.
                        R.id.like -> {
                            if (position < 0) {
                                val spUtils = SPUtils.getInstance()
                                if (spUtils.isLogin) {
                                    mPresenter.clipLike(data[Math.abs(position + 1)].clips_id)
                                }
                                return
                            }
                            // For a real position, a tap toggles the overlay while the clip plays
                            // and starts playback when it is stopped.
                            val holder = rv_video.findViewHolderForLayoutPosition(position) as HomeVideoAdapter.ContentViewHolder
                            if (holder.player.isPlaying) {
                                //暂停，开始部分，显示隐藏
                                if (holder.ll_bottom.visibility == View.GONE) {
                                    holder.ll_bottom.visibility = View.VISIBLE
                                    holder.ll_progress.visibility = View.GONE
                                    if (activity is MainActivity) {
                                        (activity as MainActivity).hideOrShowBottom(true)
                                    }
                                    pb_video.visibility = View.VISIBLE
                                    holder.img_pause.visibility = View.INVISIBLE
                                } else {
                                    // Bottom bar shown: switch to seek mode with the pause icon,
                                    // hide the host bar, and queue code 5 with 4000 so delayAction
                                    // brings the info bar back later.
                                    pb_video.visibility = View.GONE
                                    delay(5, 4000)
                                    holder.ll_bottom.visibility = View.GONE
                                    holder.ll_progress.visibility = View.VISIBLE
                                    holder.img_pause.visibility = View.VISIBLE
                                    holder.img_pause.setImageResource(R.mipmap.home_video_pause)
                                    if (activity is MainActivity) {
                                        (activity as MainActivity).hideOrShowBottom(false)
                                    }
                                }
                            } else {
                                try {
                                    holder.player.start()
                                } catch (e: Exception) {

                                }
                            }
                        }
                        R.id.img_pause -> {
                            // Toggles the player of viewHolder and swaps the icon to match its new
                            // state.
                            val videoView = viewHolder.player
                            if (videoView.isPlaying) {
                                videoView.pause()
                                viewHolder.img_pause.setImageResource(R.mipmap.home_video_play)
                            } else {
                                videoView.start()
                                viewHolder.img_pause.setImageResource(R.mipmap.home_video_pause)
                            }
                        }
                        R.id.ll_comment ->{
                            // Resets to page 1 and sets the count; the dialog opens in
                            // onCommentSuccess once the first page arrives.
                            commentPage = 1
                            commentDialog .setCount(data[position].comments.toString())
                            mPresenter.getClipComment(data[position].clips_id, commentPage)
                        }
                        R.id.tv_audio_title -> {
                            JumpUtils.startMusicRelate(activity as Context, data[position].bg_audio_id)
                        }
                        R.id.tv_follow -> {
                            // Follow needs login; the tag 3 result flips is_follow for
                            // data[currentIndex].
                            val spUtils = SPUtils.getInstance()
                            if (!spUtils.isLogin) {
                                JumpUtils.startLogin(activity as Context)
                                return
                            }
                            mPresenter.userFollow(data[position].user_id)
                        }
                        else -> {
                        }
                    }
                }
            })
            rv_video.setAdapter(homeVideoAdapter)
            if (homeVideoAdapter.itemCount > 0) {
                // Starts with clip 0: its full info is fetched, and onSuccess(ClipBean) then
                // schedules autoplay.
                currentIndex = 0
                mPresenter.getClipInfo(data[0].clips_id)
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        } else {
            data.addAll(result)
            homeVideoAdapter.notifyDataSetChanged()
            if (!result.isEmpty()) {
                // Moves to the clip after the current one, so currentIndex 9 scrolls to 10.
                rv_video.smoothScrollToPosition(currentIndex + 1)
            }
        }
        page++
    }

    override fun onSuccess(result: ClipBean) {
        // Full info for the clip at currentIndex replaces the list entry. Delay code 1 then runs
        // autoPlayVideo after 400, once the rebound row is laid out.
        data[currentIndex] = result
        homeVideoAdapter.notifyDataSetChanged()
        delay(1, 400)

    }

    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        // tag picks the action that succeeded: 0 clip like, 1 comment sent, 2 comment like, 3
        // follow. For 0 and 3, data[currentIndex] changes only when its holder is on screen.
        when (tag) {
            0 -> {
                val holder = rv_video .findViewHolderForLayoutPosition(currentIndex) as HomeVideoAdapter.ContentViewHolder?
                if (holder != null) {
                    // Toggles is_like and moves likes by one to match: is_like 1 with 10 likes
                    // becomes 0 with 9.
                    if (data[currentIndex].is_like == 1) {
                        data[currentIndex].is_like = 0
                        data[currentIndex].likes = data[currentIndex].likes - 1
                        holder.tpv_fav.setUnlike()
                    } else {
                        data[currentIndex].is_like = 1
                        data[currentIndex].likes = data[currentIndex].likes + 1
                        holder.tpv_fav.setLike()
                    }
                    holder.tv_fav.text = data[currentIndex].likes.toString()
                }
            }
            1 -> {
                dismiss()
                // clickPosition -1 means a top-level comment: the count grows by one and page 1
                // reloads. Otherwise the reply list of commentId reloads from page 1.
                if (commentDialog.clickPosition == -1) {
                    commentPage = 1
                    data[currentIndex].comments = data[currentIndex].comments + 1
                    commentDialog.setCount(data[currentIndex].comments.toString())
                    mPresenter.getClipComment(data[currentIndex].clips_id, commentPage)
                } else {
                    commentOnePage = 1
                    mPresenter.getClipCommentList(commentDialog.commentId, commentOnePage)
                }
            }
            2 -> commentDialog.likeChange()
            3 -> {
                val holder = rv_video .findViewHolderForLayoutPosition(currentIndex) as HomeVideoAdapter.ContentViewHolder?
                if (holder != null) {
                    if (data[currentIndex].is_follow == 1) {
                        data[currentIndex].is_follow = 0
                    } else {
                        data[currentIndex].is_follow = 1
                    }
                    if (data[currentIndex].is_follow == 0) {
                        holder.tv_follow.setText("关注")
                    } else {
                        holder.tv_follow.setText("已关注")
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onCommentSuccess(result: List<CommentBean>) {
        // Page 1 replaces the dialog's list and shows the dialog, and later pages append; the
        // counter then advances for loadMore.
        if (commentPage == 1) {
            commentDialog.setData(result)
            commentDialog.show()
        } else {
            commentDialog.addData(result)
        }
        commentPage++
    }

    override fun onSuccess(result: CommentBean) {
        // Same paging rule for replies: page 1 goes to showItem and later pages go to addItem.
        if (commentOnePage == 1) {
            commentDialog.showItem(result)
        } else {
            commentDialog.addItem(result)
        }
        commentOnePage++
    }

    override fun onSuccess(result: ClipAudioBean) {
        // Downloads the background audio; the recorder opens when the download completes.
        downloadAudio(result.id, result.audio_url)
    }

    // Codes 6, 4 and 2 close the progress shown before the request; code 0 puts the list into its
    // error state.
    override fun onFailed(code: Int, message: String?) {
        when (code) {
            6, 4 -> {
                dismiss()
                showToast(message)
            }
            0 -> sl_content.setLoadingState(StatusLayout.STATE_ERROR)
            2 -> {
                dismiss()
                showToast(message)
            }
            else -> {
            }
        }
    }

    /**
     * 自动播放视频
     *
     */
    private fun autoPlayVideo(recyclerView: RecyclerView) {
        // The whole body sits in a try that drops any exception, so a missing holder or view
        // leaves playback unchanged.
        try {
            val userId = data[currentIndex].user_id
            // Passes the current clip's user_id to the host activity.
            refreshUserData(userId)
            val position = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstCompletelyVisibleItemPosition()
            // Returns when no row is fully visible (position -1) or the position is outside data.
            if (position < 0 || position >= data.size) {
                return
            }
            val holder = recyclerView
                    .findViewHolderForLayoutPosition(position) as HomeVideoAdapter.ContentViewHolder? ?: return
            // Stored for the pause button and delay codes 2 and 5.
            viewHolder = holder
            if (holder.ll_bottom.visibility == View.GONE) {
                holder.ll_bottom.visibility = View.VISIBLE
            }
            if (activity is MainActivity) {
                (activity as MainActivity).hideOrShowBottom(true)
            }
            // A new controller is made per play. Its onStart pauses at once when the fragment is
            // hidden or paused, or isVideo is false.
            val controller = CustomController(activity as Context)
            controller.setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Int, position: Long, duration: Long) {
                    pb_video.visibility = View.VISIBLE
                    pb_video.progress = progress
                }

                override fun onStart(state: Int) {
                    if (!isVisible || isPause || !isVideo) {
                        holder.player.pause()
                    }
                }

            })
            // Stops first so the recycled player drops any earlier source; playback is then
            // allowed on mobile networks and loops.
            holder.player.stopPlayback()
            holder.player.setPlayOnMobileNetwork(true)
            holder.player.setUrl(data[position].video_url)
            holder.player.setVideoController(controller)
            holder.player.setLooping(true)
            holder.player.start()
            ijkVideoView = holder.player
            // Starts the polling loop handled as code 2 in delayAction.
            delay(2, 1000)
            holder.player.addOnVideoViewStateChangeListener(object : OnVideoViewStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {

                }

                // Syncs the pause icon with the play state and hides the cover thumbnail once
                // playing; pb_video resets to 0 on prepare and on play.
                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        IjkVideoView.STATE_PREPARING -> {
                            pb_video.visibility = View.VISIBLE
                            pb_video.progress = 0
                        }
                        IjkVideoView.STATE_PAUSED -> holder.img_pause.setImageResource(R.mipmap.home_video_play)
                        IjkVideoView.STATE_PLAYING -> {
                            holder.img_pause.setImageResource(R.mipmap.home_video_pause)
                            pb_video.visibility = View.VISIBLE
                            pb_video.progress = 0
                            holder.img_thumb.visibility = View.GONE
                        }
                        else -> {
                        }
                    }
                }

            })
        } catch (e: Exception) {
        }

    }

    fun setVideo(video: Boolean) {
        // Called by the host; false makes onStart and the polling code pause the player.
        isVideo = video
    }

    fun pause() {
        // Releases the player held by VideoViewManager, then pauses ijkVideoView; the try covers
        // the case where ijkVideoView was never set.
        VideoViewManager.instance().releaseVideoPlayer()
        try {
            ijkVideoView.pause()
        } catch (e: Exception) {
        }
    }

    override fun delayAction(what: Int) {
        // Runs codes queued with delay: 1 autoplay, 2 progress polling, 3 reopen the send dialog,
        // 5 restore the info bar.
        when (what) {
            1 -> {
                autoPlayVideo(rv_video)
            }
            2 -> {
                //加入点赞操作
                try {
                    // pb_video shows percent progress only while the seek bar is hidden: 15000 of
                    // 60000 gives 15000*100/60000 = 25.
                    if (ijkVideoView.currentPosition != 0L) {
                        if (viewHolder.ll_progress.visibility == View.VISIBLE) {
                            pb_video.visibility = View.GONE
                        } else {
                            pb_video.visibility = View.VISIBLE
                            pb_video.progress = (ijkVideoView.currentPosition.toInt() * 100 / ijkVideoView.duration.toInt())
                        }
                        // Sends a like for the current clip when currentPosition reads exactly 2.
                        if (ijkVideoView.currentPosition.toInt() == 2) {
                            mPresenter.clipLike(data[currentIndex].clips_id)
                        }
                    }
                    // Keeps pausing on every poll while the fragment is hidden or paused, or
                    // isVideo is false.
                    if (!isVisible || isPause || !isVideo) {
                        ijkVideoView.pause()
                    }
                    // While the seek bar shows, it and the time labels follow the player;
                    // positions are divided by 1000 before TimeUtils formats them.
                    if (viewHolder.ll_progress.visibility == View.VISIBLE) {
                        viewHolder.sb_video.max = ijkVideoView.duration.toInt()
                        viewHolder.sb_video.progress = ijkVideoView.currentPosition.toInt()
                        viewHolder.tv_time_current.text = TimeUtils.getTimeLong(ijkVideoView.currentPosition / 1000)
                        viewHolder.tv_time_total.text = TimeUtils.getTimeLong(ijkVideoView.duration / 1000)
                    }
                    // Re-queues itself. Any exception above ends the loop through removeDelay(2)
                    // until autoPlayVideo starts it again.
                    delay(2, 1000)
                } catch (e: Exception) {
                    removeDelay(2)
                }

            }
            3 -> commentSendDialog.show()
            // Code 5, queued by the like-area tap, restores the info bar and host bar only if the
            // info bar is still hidden.
            5 -> if (viewHolder.ll_bottom.visibility == View.GONE) {
                viewHolder.ll_bottom.visibility = View.VISIBLE
                viewHolder.ll_progress.visibility = View.GONE
                if (activity is MainActivity) {
                    (activity as MainActivity).hideOrShowBottom(true)
                }
                viewHolder.img_pause.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // Releases playback before the base teardown.
        pause()
        super.onDestroy()
    }

    override fun onPause() {
        // isPause is set before pausing, so a later onStart or poll also pauses.
        isPause = true
        super.onPause()
        pause()
    }

    private fun refreshUserData(userId: String) {
        val activity = activity
        if (activity is MainActivity) {
            activity.refreshUserMessage(userId)
        }
    }

    private fun downloadAudio(audioId: String, audioUrl: String) {
        // Downloads to the path FileUtils.getFile gives for the URL; only completion and error
        // act, and both close the progress shown at the record tap.
        val path = FileUtils.getFile(audioUrl)
        FileDownloader.getImpl().create(audioUrl)
                .setPath(path)
                .setListener(object : FileDownloadListener() {
                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun blockComplete(task: BaseDownloadTask?) {

                    }

                    override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {

                    }

                    override fun completed(task: BaseDownloadTask) {
                        dismiss()
                        // Opens the recorder with the downloaded file and the audio id.
                        JumpUtils.startVideoRecord(activity as Context, path, audioId)
                    }

                    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        showToast("背景音乐获取失败")
                        dismiss()
                    }

                    override fun warn(task: BaseDownloadTask) {

                    }
                }).start()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 107 returns a FriendBean under jumpData. It joins ats, goes into the send
        // dialog as an @ object with the friend's nickname, and code 3 reopens the dialog after
        // 500.
        if (requestCode == 107) {
            val friendBean = data?.getSerializableExtra("jumpData") as FriendBean
            ats.add(friendBean)
            val tObject = TObject()
            tObject.setObjectRule("@")
            tObject.setObjectText(friendBean.nickname)
            commentSendDialog.setObject(tObject)
            delay(3, 500)
        }
    }
}
