/*
 * Shows one entry of the playlist kept in AudioUtils, drives the StarrySky player for it, and
 * hosts its comment thread with likes, replies and @-mentions. init picks a start path by login
 * state: logged-in users add the passed id with addPlay or load the playlist from the server,
 * while guests fetch details directly and get a one-entry local list. Every details result ends in
 * refreshView, which starts playback, restarts the once-a-second progress tick, rebuilds the info
 * pages and asks for page 1 of comments. The presenter answers through the overloaded onSuccess
 * methods and onListSuccess. positionClick and positionChildClick carry which comment a like or
 * reply targets from the click until the response arrives.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.SeekBar
import com.valvodor.homeland.utils.JumpUtils
import com.githang.statusbar.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.common.IMediaConnection
import com.lzx.starrysky.control.OnPlayerEventListener
import com.lzx.starrysky.provider.SongInfo
import com.landerex.opera.R
import com.landerex.opera.adapter.AudioAlbumAdapter
import com.landerex.opera.adapter.AudioListAdapter
import com.landerex.opera.adapter.CommentAdapter
import com.landerex.opera.adapter.CommentItemAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.AudioDetailsBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.fragment.AudioActorFragment
import com.landerex.opera.ui.fragment.AudioAppreciationFragment
import com.landerex.opera.ui.fragment.AudioLyricFragment
import com.landerex.opera.ui.presenter.AudioDetailsPresenter
import com.landerex.opera.ui.view.AudioDetailsView
import com.landerex.opera.utils.AudioUtils
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.NetUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.SendListener
import com.landerex.opera.widget.ShareDialog
import com.landerex.opera.widget.SoftKeyBoardListener
import com.landerex.opera.widget.TObject
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_audio_details.*

/**
 * 音频详情
 */
class AudioDetailsActivity :
    BaseActivity<AudioDetailsPresenter>(), AudioDetailsView {

    // Details of the entry now shown, set by onSuccess(AudioDetailsBean) or taken from the list
    // entry's cached details in refreshPosition; share, album and playback-reconnect code read it.
    private lateinit var audioDetailsBean: AudioDetailsBean
    private lateinit var audioAlbumAdapter: AudioAlbumAdapter
    private lateinit var commentAdapter: CommentAdapter
    // Top-level comments: page 1 of getAudioComment replaces it, later pages are appended.
    // positionClick indexes into it.
    private var comments: ArrayList<CommentBean>? = null
    // Comment whose replies fill the reply panel ll_comment; positionChildClick indexes its
    // comments list.
    private var commentBean: CommentBean? = null
    // Passed with every getAudioComment call; only refreshView assigns it, and only from
    // commentData.
    private var top_id: String? = null
    // Passed with getCommentList; taken from commentData when a reply panel is opened for it.
    private var top_id_child: String? = null
    // When non-null, its level decides which comment ids refreshView and the first comment page
    // use to open a reply panel once.
    private var commentData: CommentData? = null
    // Becomes true once the commentData-driven opening has run, so later comment pages do not
    // repeat it.
    private var isLoad: Boolean = false
    // Login state as last seen, compared in onResume to spot a login made while this screen was
    // covered.
    private var isLogin: Boolean = false
    private lateinit var shareDialog: ShareDialog
    private lateinit var audioAdapter: AudioListAdapter
    private lateinit var mHiddenAction: TranslateAnimation
    private lateinit var mShowAction: TranslateAnimation
    // Id of the audio shown; blank until init or a list result sets it. Likes, new comments, the
    // video link and the share link all use it.
    private var operaId: String = ""
    // Comment page number; every shown assignment sets it to 1, and onSuccess(List) replaces the
    // list when it is 1 and appends otherwise.
    private var page = 1
    // Page number of the reply panel, checked the same way by onSuccess(CommentBean).
    private var pageComment = 1
    // Id of the comment whose replies were last requested.
    private var commentId: String = ""
    // Index into comments of the comment a like or reply targets; -1 means none, so a send creates
    // a top-level comment.
    private var positionClick = -1
    // Index into commentBean.comments of the reply targeted; -1 means the parent comment itself.
    private var positionChildClick = -1
    private lateinit var commentSendDialog: CommentSendDialog
    private lateinit var commentItemAdapter: CommentItemAdapter
    // Playback position saved just before a reconnect; onPlayerStart seeks to it once and then
    // sets it back to 0.
    private var position = 0
    // Removed in onDestroy, so a closed screen no longer reacts to the player.
    private lateinit var playerListener: OnPlayerEventListener
    // Pages for vp_message, rebuilt on each refreshView.
    private var fragments: ArrayList<BaseFragment<*>> = ArrayList()
    // Index into AudioUtils.data of the entry being deleted, read when the type 3 result arrives.
    private var deletePosition: Int = -1
    // Friends chosen for @-mention; cleared whenever the send dialog opens and joined into an id
    // list on send.
    private var ats: ArrayList<FriendBean> = ArrayList()


    override fun init() {
        // The transparent status bar is only applied on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            StatusBarUtil.transparencyBar(this)
        // Stored so onResume can tell when the login state changes.
        isLogin = SPUtils.getInstance().isLogin
        if (SPUtils.getInstance().isLogin) {
            showProgress()
            // With a jumpData id the audio is added to the server playlist; without one the saved
            // playlist is loaded, and onListSuccess then lets AudioUtils pick the current entry.
            if (!StringUtils.isBlank(intent.getStringExtra("jumpData"))) {
                operaId = intent.getStringExtra("jumpData")!!
                mPresenter.addPlay(operaId)
            } else {
                mPresenter.getPlayList()
            }
        } else {
            // Guest path: the shared playlist is reset to an empty local list;
            // onSuccess(AudioDetailsBean) then appends this audio and makes it current.
            operaId = intent.getStringExtra("jumpData")!!
            AudioUtils.getInstance().data = ArrayList()
            mPresenter.getAudioDetails(operaId)
        }
    }

    override fun onResume() {
        super.onResume()
        // A login made from this screen reloads the playlist; operaId already set means its audio
        // is added again.
        if (isLogin != SPUtils.getInstance().isLogin) {
            isLogin = SPUtils.getInstance().isLogin
            if (!StringUtils.isBlank(operaId)) {
                mPresenter.addPlay(operaId)
            } else {
                mPresenter.getPlayList()
            }
        }
    }

    override fun initUI() {
        // Only the end of a drag seeks. The progress itself is written by the tick in delayAction,
        // whose max is the player's duration, so the progress value is passed to seekTo in the
        // same units.
        sb_music.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                StarrySky.with().seekTo(seekBar!!.progress.toLong())
            }
        })
        // Slides a panel in from one own height below (Y from 1 to 0 of its height) over 300 ms;
        // mHiddenAction below does the reverse. Both serve ll_list and ll_comment.
        mShowAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        );
        mShowAction.duration = 300
        mHiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        );
        mHiddenAction.duration = 300

        // i is the app bar's vertical offset in pixels and grows more negative as it collapses.
        // Once its size reaches 280dp (840 px at density 3) the top bar turns white with a gray
        // back icon and the status row shows; otherwise the bar goes transparent again.
        appbar.addOnOffsetChangedListener { _, i ->
            if (Math.abs(i) >= CommonUtils.dip2px(280f)) {
                rl_playing.setBackgroundColor(getMColor(R.color.bg_white))
                ll_status.visibility = View.VISIBLE
                img_back.setImageResource(R.mipmap.btn_back_gray)
                StatusBarCompat.setStatusBarColor(activity, getMColor(R.color.bg_white))
            } else {
                ImmersionBar.with(this).transparentStatusBar()
                    .statusBarDarkFont(true).fitsSystemWindows(true).reset().init()
                img_back.setImageResource(R.mipmap.btn_back)
                rl_playing.setBackgroundColor(getMColor(R.color.transparent))
                ll_status.visibility = View.GONE
            }
        }
        tv_album_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                JumpUtils.startAlbumList(activity, audioDetailsBean);
            }

        })
        // Vertical scrolling is refused and nested scrolling turned off, so the comment list is
        // laid out at full height and moves with the outer scroll view.
        rv_comment.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_comment.isNestedScrollingEnabled = false
        rv_comment.setHasFixedSize(true)
        rv_comment.isFocusable = false
        // Swaps the player area for ll_message; onBackPressed swaps back.
        ll_play.setOnClickListener {
            ll_play.visibility = View.INVISIBLE
            ll_message.visibility = View.VISIBLE
        }
        commentSendDialog = CommentSendDialog(this);
        commentSendDialog.setCanceledOnTouchOutside(true)
        commentSendDialog.setSendListener(object : SendListener {
            override fun onSend(content: String) {
                showProgress()
                // Each mention gives fans_id when it is not blank, else id. Example: fans_id "12",
                // then a friend with only id "7", builds "12,7," and the trailing comma is cut to
                // "12,7".
                var at = ""
                for (friend in ats) {
                    if (!StringUtils.isBlank(friend.fans_id)) {
                        at = at + friend.fans_id + ","
                    } else {
                        at = at + friend.id + ","
                    }
                }
                if (!StringUtils.isBlank(at)) {
                    at = at.substring(0, at.length - 1)
                }
                // Parent and child ids are sent as "0" when nothing was clicked; a child index is
                // only set by the reply panel, so it indexes the panel's full reply list.
                mPresenter.commentAdd(
                    operaId,
                    content,
                    if (positionClick == -1) "0" else comments!![positionClick].id,
                    if (positionChildClick == -1) "0" else commentBean!!.comments[positionChildClick].id,
                    at
                )
            }

            override fun onAt() {
                JumpUtils.startAtFriend(activity)
            }
        })
        // Keeps the dialog above the keyboard, and closes the dialog when the keyboard hides.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                if (commentSendDialog.isShowing)
                    commentSendDialog.refreshHeight(height)
            }

            override fun keyBoardHide(height: Int) {
                if (commentSendDialog.isShowing) {
                    commentSendDialog.dismiss()
                }
            }
        });
        rl_back.setOnClickListener { finish() }
        // Both indexes are cleared on close so later sends and likes target top-level comments.
        rl_comment_close.setOnClickListener {
            positionClick = -1
            positionChildClick = -1
            ll_comment.startAnimation(mHiddenAction)
            ll_comment.visibility = View.GONE
        }
        // The icon is redrawn from the stored mode after AudioUtils.refreshCircle runs.
        img_type.setOnClickListener {
            AudioUtils.getInstance().refreshCircle()
            refreshCircle()
        }
        playerListener = object : OnPlayerEventListener {
            // With fewer than two entries nothing follows here; otherwise the next entry is chosen
            // and shown, from its cached details or after a fetch.
            override fun onPlayCompletion(songInfo: SongInfo) {
                if (AudioUtils.getInstance().data.size < 2) {
                    return
                }
                AudioUtils.getInstance().refreshNext()
                refreshPosition()
            }

            override fun onPlayerPause() {
                refreshPlayStatus()
            }

            // Seeks back once to the position saved before a reconnect, then clears it so later
            // starts do not seek.
            override fun onPlayerStart() {
                if (this@AudioDetailsActivity.position != 0) {
                    try {
                        StarrySky.with().seekTo(this@AudioDetailsActivity.position.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    this@AudioDetailsActivity.position = 0
                }
                refreshPlayStatus()
            }

            override fun onPlayerStop() {
                refreshPlayStatus()
            }

            override fun onBuffering() {
            }

            override fun onError(p0: Int, p1: String) {
            }

            override fun onMusicSwitch(songInfo: SongInfo) {
            }

        }
        StarrySky.with().addPlayerEventListener(playerListener)
        // Toggles playback. While paused, with a network and App.isDisconnect set, the position is
        // saved, the player stopped, the connection dropped, the flag cleared, and case 3 of
        // delayAction runs a second later to reconnect and replay the current audio. Otherwise
        // restoreMusic resumes.
        img_status.setOnClickListener {
            if (StarrySky.with().isPlaying) {
                StarrySky.with().pauseMusic()
            } else {
                if (!NetUtils.isConnected(this))
                    showToast("网络异常")
                else {
                    if (App.getInstance().isDisconnect) {
                        // Read before stopMusic, as the position is needed to resume after
                        // reconnecting.
                        position = StarrySky.with().playingPosition.toInt()
                        StarrySky.with().stopMusic()
                        StarrySky.get().connection.disconnect()
                        App.getInstance().isDisconnect = false;
                        delay(3, 1000)
                    } else {
                        StarrySky.with().restoreMusic()
                    }
                }
            }
        }
        // Same toggle as img_status for the status row in the collapsed top bar.
        ll_status.setOnClickListener {
            if (StarrySky.with().isPlaying) {
                StarrySky.with().pauseMusic()
            } else {
                if (!NetUtils.isConnected(this))
                    showToast("网络异常")
                else {
                    if (App.getInstance().isDisconnect) {
                        position = StarrySky.with().playingPosition.toInt()
                        StarrySky.with().stopMusic()
                        StarrySky.get().connection.disconnect()
                        App.getInstance().isDisconnect = false;
                        delay(3, 1000)
                    } else {
                        StarrySky.with().restoreMusic()
                    }
                }
            }
        }
        // Previous and next need at least two entries; the move itself is done by AudioUtils
        // before refreshPosition shows the result.
        img_pre.setOnClickListener {
            if (AudioUtils.getInstance().data.size < 2) {
                return@setOnClickListener
            }
            AudioUtils.getInstance().refreshPre()
            refreshPosition()
        }
        img_next.setOnClickListener {
            if (AudioUtils.getInstance().data.size < 2) {
                return@setOnClickListener
            }
            AudioUtils.getInstance().refreshNext()
            refreshPosition()
        }
        // Guests are sent to login instead of getting the dialog.
        ll_comment_show.setOnClickListener {
            if (!SPUtils.getInstance().isLogin) {
                JumpUtils.startLogin(activity)
                return@setOnClickListener
            }
            // The bottom bar starts a top-level comment, whatever comment was tapped last.
            positionClick = -1
            positionChildClick = -1
            ats.clear()
            commentSendDialog.clearContent()
            commentSendDialog.show()
        }
        tv_close.setOnClickListener {
            ll_list.startAnimation(mHiddenAction)
            ll_list.visibility = View.GONE
        }
        img_more.setOnClickListener {
            ll_list.startAnimation(mShowAction)
            ll_list.visibility = View.VISIBLE
        }
        tv_clear.setOnClickListener {
            // The result arrives as type 4, which stops playback, empties the list and closes.
            showProgress()
            mPresenter.clearPlay()
        }
        // rl_video is only visible when resource_type is "3", set in refreshView.
        rl_video.setOnClickListener {
            JumpUtils.startVideoDetails(activity, operaId)
        }
        rl_share.setOnClickListener {
            shareDialog.show()
        }
        // Built before any click can reach rl_share, so the lateinit is set by the time show()
        // runs.
        shareDialog = ShareDialog(this)
        // The dialog is dismissed first. Every target shares the same title, subtitle, cover and
        // link (getShare(4) plus "?ids=" and operaId), and only the platform differs; exceptions
        // are swallowed.
        shareDialog.setOnClickListener(View.OnClickListener { v ->
            shareDialog.dismiss()
            try {
                when (v.id) {
                    R.id.tv_wechat -> ShareUtils.share(
                        getActivity(),
                        audioDetailsBean.audio.title,
                        audioDetailsBean.audio.sub_title,
                        App.getInstance().getShare(4) + "?ids=${operaId}",
                        audioDetailsBean.audio.audio_cover,
                        SHARE_MEDIA.WEIXIN
                    )
                    R.id.tv_circle -> ShareUtils.share(
                        getActivity(),
                        audioDetailsBean.audio.title,
                        audioDetailsBean.audio.sub_title,
                        App.getInstance().getShare(4) + "?ids=${operaId}",
                        audioDetailsBean.audio.audio_cover,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                    )
                    R.id.tv_qq -> ShareUtils.share(
                        getActivity(),
                        audioDetailsBean.audio.title,
                        audioDetailsBean.audio.sub_title,
                        App.getInstance().getShare(4) + "?ids=${operaId}",
                        audioDetailsBean.audio.audio_cover,
                        SHARE_MEDIA.QQ
                    )
                    R.id.tv_qqzone -> ShareUtils.share(
                        getActivity(),
                        audioDetailsBean.audio.title,
                        audioDetailsBean.audio.sub_title,
                        App.getInstance().getShare(4) + "?ids=${operaId}",
                        audioDetailsBean.audio.audio_cover,
                        SHARE_MEDIA.QZONE
                    )
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }
        })
        // Sets the mode icon once at start; img_type's handler redraws it later.
        refreshCircle()
    }

    // Called after AudioUtils.current changes. Cached details are shown at once; otherwise operaId
    // takes the entry's id and details are fetched, and the result reaches refreshView through
    // onSuccess.
    private fun refreshPosition() {
        if (AudioUtils.getInstance().data[AudioUtils.getInstance().current].audioDetailsBean == null) {
            operaId = AudioUtils.getInstance().currentId
            mPresenter.getAudioDetails(operaId)
        } else {
            audioDetailsBean =
                AudioUtils.getInstance().data[AudioUtils.getInstance().current].audioDetailsBean
            refreshView()
        }
    }

    private fun refreshCircle() {
        // Modes 0, 1 and 2 each get their own icon; any other value leaves the icon as it was.
        when (SPUtils.getInstance().musicCircleType) {
            0 -> img_type.setImageResource(R.mipmap.audio_status_circle)
            1 -> img_type.setImageResource(R.mipmap.audio_status_radom)
            2 -> img_type.setImageResource(R.mipmap.audio_status_single)
        }
    }

    // Reads isPlaying at call time, so it is called after each player event and from refreshView.
    private fun refreshPlayStatus() {
        if (StarrySky.with().isPlaying) {
            tv_top_status.text = "播放中"
            img_status.setImageResource(R.mipmap.audio_playing)
            img_top_status.setImageResource(R.mipmap.audio_top_play)
        } else {
            tv_top_status.text = "已暂停"
            img_status.setImageResource(R.mipmap.audio_pause)
            img_top_status.setImageResource(R.mipmap.audio_top_stop)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_details
    }

    override fun initPresenter() {
        mPresenter = AudioDetailsPresenter(this)
    }

    // For guests the audio is appended and the list adapter rebuilt before current is set to 0;
    // for logged-in users onListSuccess has already filled the list and built audioAdapter, which
    // refreshView needs.
    override fun onSuccess(result: AudioDetailsBean) {
        dismiss()
        if (!SPUtils.getInstance().isLogin) {
            AudioUtils.getInstance().data.add(result.audio)
            refreshData()
            AudioUtils.getInstance().current = 0
        }
        audioDetailsBean = result
        refreshView()
    }

    // Page 1 replaces the list and rebinds the adapter with a new click listener; the cast
    // requires the presenter to hand over an ArrayList.
    override fun onSuccess(result: List<CommentBean>) {
        if (page == 1) {
            comments = result as ArrayList<CommentBean>
            commentAdapter = CommentAdapter(comments!!)
            commentAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(view: View?, groupPosition: Int, childPosition: Int) {
                    // tv_comment_count opens the reply panel for that comment, tv_like likes the
                    // comment or one of its replies shown in the list, and any other view opens
                    // the send dialog aimed at that comment.
                    when (view!!.id) {
                        R.id.tv_comment_count ->
                            run {
                                pageComment = 1
                                commentId = comments!![groupPosition].id
                                positionClick = groupPosition
                                mPresenter.getCommentList(commentId, top_id_child, pageComment)
                            }
                        R.id.tv_like ->
                            run {
                                showProgress()
                                positionClick = groupPosition
                                positionChildClick = childPosition
                                if (childPosition == -1) {
                                    mPresenter.commentLike(
                                        operaId,
                                        comments!![groupPosition].id
                                    )
                                } else {
                                    mPresenter.commentLike(
                                        operaId,
                                        comments!![groupPosition].comments[childPosition].id
                                    )
                                }
                            }
                        else ->
                            run {
                                if (!SPUtils.getInstance().isLogin) {
                                    JumpUtils.startLogin(activity)
                                    return
                                }
                                ats.clear()
                                positionClick = groupPosition
                                positionChildClick = childPosition
                                commentSendDialog.clearContent()
                                commentSendDialog.show()
                            }
                    }
                }
            })
            rv_comment.adapter = commentAdapter
            // Runs once: level 0 only marks it done, level 1 opens parentId's replies and level 2
            // or more opens rootId's, each with commentId as top_id_child; isLoad is then set in
            // onSuccess(CommentBean).
            if (commentData != null && !isLoad) {
                if (commentData?.level == 0) {
                    isLoad = true
                } else if (commentData?.level == 1) {
                    pageComment = 1
                    commentId = commentData?.parentId!!
                    top_id_child = commentData?.commentId
                    mPresenter.getCommentList(commentId, top_id_child, pageComment)
                } else {
                    pageComment = 1
                    commentId = commentData?.rootId!!
                    top_id_child = commentData?.commentId
                    mPresenter.getCommentList(commentId, top_id_child, pageComment)
                }
            }
        } else {
            comments!!.addAll(result)
            commentAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(result: CommentBean) {
        // Ends the refresh or load state; more pages are offered only when exactly 20 replies came
        // back, so 20 keeps the footer and 13 hides it.
        sv_comment_one.onFinishFreshAndLoad()
        sv_comment_one.setEnableFooter(result.comments.size == 20)
        // Page 1 replaces the panel's comment and adapter and slides the panel in; later pages
        // append their replies to commentBean.
        if (pageComment ==1){
            commentBean = result
            commentItemAdapter = CommentItemAdapter(result)
            rv_comment_one.adapter = commentItemAdapter
            commentItemAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(view: View?, groupPosition: Int, childPosition: Int) {
                    // positionClick keeps the value set when the panel was opened, so a reply sent
                    // from here stays under that parent.
                    positionChildClick = childPosition
                    when (view!!.id) {
                        // tv_like is the comment's own like, tv_comment_count a reply's.
                        R.id.tv_like, R.id.tv_comment_count ->
                            run {
                                showProgress()
                                mPresenter.commentLike(
                                    operaId,
                                    if (childPosition == -1) commentBean!!.id else commentBean!!.comments[childPosition].id
                                )
                            }
                        else ->
                            run {
                                if (!SPUtils.getInstance().isLogin) {
                                    JumpUtils.startLogin(activity)
                                    return
                                }
                                ats.clear()
                                commentSendDialog.clearContent()
                                commentSendDialog.show()
                            }
                    }
                }
            })
            ll_comment.startAnimation(mShowAction)
            ll_comment.visibility = View.VISIBLE
            // Marks the commentData-driven opening done once its panel is shown.
            if (commentData != null && !isLoad) {
                isLoad = true
            }
        }else{
            commentBean!!.comments.addAll(result.comments)
            commentItemAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(result: ResultBean<*>, type: Int) {
        dismiss()
        when (type) {
            0 -> {
                showToast(result.msg)
                // positionClick must still point at the group that was liked; positionChildClick
                // -1 means the group comment itself, otherwise one of its replies in the reply
                // panel's list.
                if (positionChildClick == -1) {
                    // Toggles the local like state. Example: is_like 1 with likes 5 becomes
                    // is_like 0 with likes 4; is_like 0 with likes 5 becomes 1 with 6.
                    if (comments!![positionClick].is_like ==1){
                        comments!![positionClick].is_like = 0
                        comments!![positionClick].likes = comments!![positionClick].likes -1
                    }else{
                        comments!![positionClick].is_like = 1
                        comments!![positionClick].likes = comments!![positionClick].likes +1
                    }
                } else {
                    if (commentBean!!.comments[positionChildClick].is_like == 1) {
                        commentBean!!.comments[positionChildClick].is_like = 0
                        commentBean!!.comments[positionChildClick].likes =
                            commentBean!!.comments[positionChildClick].likes -1
                    }else{
                        commentBean!!.comments[positionChildClick].is_like = 1
                        commentBean!!.comments[positionChildClick].likes =
                            commentBean!!.comments[positionChildClick].likes +1
                    }
                }
                // Both lists are redrawn; commentItemAdapter is lateinit and unset until a reply
                // panel has opened, so that call is wrapped.
                commentAdapter.notifyDataSetChanged()
                try {
                    commentItemAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                }
            }
            1 -> {
                // With the reply panel hidden, page 1 of top-level comments is reloaded; otherwise
                // the replies of the comment at positionClick are reloaded.
                showToast(result.msg)
                if (ll_comment.visibility == View.GONE) {
                    page = 1
                    mPresenter.getAudioComment(operaId, top_id, page);

                } else {
                    pageComment = 1
                    mPresenter.getCommentList(comments!![positionClick].id, top_id_child, pageComment)
                }
            }
            2 -> {
                // Reloads the playlist, which then goes through onListSuccess.
                mPresenter.getPlayList()
            }
            3 -> {
                // Keeps current on the same audio. Example with current 3: deleting 1 gives
                // current 2; deleting 3 either closes on an empty list or falls back to index 0
                // and loads it; deleting 5 only removes it.
                dismiss()
                if (deletePosition < AudioUtils.getInstance().current) {
                    AudioUtils.getInstance().data.removeAt(deletePosition)
                    AudioUtils.getInstance().current = AudioUtils.getInstance().current - 1
                } else if (deletePosition == AudioUtils.getInstance().current) {
                    AudioUtils.getInstance().data.removeAt(deletePosition)
                    if (AudioUtils.getInstance().data.isEmpty()) {
                        close()
                    } else {
                        AudioUtils.getInstance().current = 0
                        showProgress()
                        operaId = AudioUtils.getInstance().currentId
                        mPresenter.getAudioDetails(operaId)
                    }
                } else {
                    AudioUtils.getInstance().data.removeAt(deletePosition)
                }
                refreshData()
            }
            4 -> {
                // Stops playback and empties the shared list before closing, so no stale entries
                // remain.
                dismiss()
                showToast(result.msg)
                StarrySky.with().stopMusic()
                AudioUtils.getInstance().data.clear()
                close()
            }
        }
    }

    // An empty list closes the screen; otherwise the list replaces AudioUtils.data, the adapter is
    // rebuilt and details of the chosen entry are fetched.
    override fun onListSuccess(result: List<AudioBean>) {
        if (result.isEmpty()) {
            dismiss()
            showToast("播放列表为空")
            close()
        } else {
            AudioUtils.getInstance().data = result
            refreshData()
            // A non-blank operaId selects index 0 of the new list; otherwise AudioUtils picks the
            // current entry itself.
            if (StringUtils.isBlank(operaId)) {
                AudioUtils.getInstance().refreshCurrent()
            } else {
                AudioUtils.getInstance().current = 0
            }
            // operaId is kept in step with the entry actually chosen.
            operaId = AudioUtils.getInstance().currentId
            mPresenter.getAudioDetails(AudioUtils.getInstance().currentId)
        }
    }

    // Builds a new adapter over AudioUtils.data each time, so it must run after every change to
    // that list.
    private fun refreshData() {
        audioAdapter = AudioListAdapter(AudioUtils.getInstance().data)
        audioAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, postion: Int) {
                when (view!!.id) {
                    // The index is stored before the request, since the type 3 result handler
                    // needs it to fix current.
                    R.id.img_delete -> {
                        showProgress()
                        deletePosition = postion
                        mPresenter.deletePlay(AudioUtils.getInstance().data[postion].id)
                    }
                    else -> {
                        // Tapping the current entry does nothing; another entry becomes current
                        // and is shown.
                        if (AudioUtils.getInstance().current != postion) {
                            AudioUtils.getInstance().current = postion
                            refreshPosition()
                        }
                    }
                }
            }

        })
        rv_audio.adapter = audioAdapter
    }

    override fun onFailed(code: Int, message: String?) {
        // Both branches dismiss the progress and show the message; code 5 also closes the screen.
        if (code != 5) {
            dismiss()
            showToast(message)
        } else {
            dismiss()
            showToast(message)
            close()
        }
    }

    // Rebuilds the whole screen for audioDetailsBean: play state, list highlight, page 1 of
    // comments, video entry, playback, progress tick, info pages, texts, albums and cover.
    private fun refreshView() {
        refreshPlayStatus()
        audioAdapter.current = AudioUtils.getInstance().current
        audioAdapter.notifyDataSetChanged()
        page = 1
        // commentData level picks top_id: 1 uses commentId, 2 parentId, 3 rootId; any other level
        // keeps the earlier top_id.
        if (commentData != null) {
            when (commentData!!.level) {
                1 -> {
                    top_id = commentData?.commentId
                }
                2 -> {
                    top_id = commentData?.parentId
                }
                3 -> {
                    top_id = commentData?.rootId
                }
            }
        }
        mPresenter.getAudioComment(operaId, top_id, page)
        if (audioDetailsBean.audio.resource_type == "3") {
            rl_video.visibility = View.VISIBLE
        } else {
            rl_video.visibility = View.GONE
        }
        // The tick is removed before being scheduled so only one chain runs; each tick in
        // delayAction schedules the next.
        AudioUtils.getInstance().play(audioDetailsBean)
        removeDelay(1)
        delay(1, 1000)
        fragments.clear()
        // plot, lyrics and artist must be non-null, or the !! throws.
        fragments.add(AudioAppreciationFragment.newInstance(audioDetailsBean.audio.plot!!))
        fragments.add(AudioLyricFragment.newInstance(audioDetailsBean.audio.lyrics!!))
        fragments.add(AudioActorFragment.newInstance(audioDetailsBean.audio.artist!!))
        // Keeps all three pages alive when switching tabs.
        vp_message.offscreenPageLimit = 3
        vp_message.adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        stl_title.setViewPager(vp_message, arrayOf("赏析", "唱词", "演员表"))
        tv_name.text = audioDetailsBean.audio.title
        tv_title.text = "【${audioDetailsBean.audio.type_name}】${audioDetailsBean.audio.title}"
        // The description is rendered as HTML, not shown as plain text.
        tv_des.text = Html.fromHtml(audioDetailsBean.audio.description)
        tv_views.text = "观看" + audioDetailsBean.audio.views
        audioAlbumAdapter = AudioAlbumAdapter(audioDetailsBean.album_list)
        audioAlbumAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, postion: Int) {
                JumpUtils.startAlbumDetails(activity, audioDetailsBean.album_list[postion])
            }

        })
        rl_album.adapter = audioAlbumAdapter
        ImageUtils.loadCircle(
            img_cover,
            audioDetailsBean.audio.audio_cover,
            R.mipmap.image_default,
            getActivity()
        )
    }

    // what 1 is the progress tick, 2 reopens the send dialog, 3 reconnects the player; other
    // values do nothing.
    override fun delayAction(what: Int) {
        when (what) {
            1 -> {
                // Rescheduled first, so a failing read below still leaves the tick running.
                delay(1, 1000)
                try {
                    sb_music.max = StarrySky.with().duration.toInt()
                    sb_music.progress = StarrySky.with().playingPosition.toInt()
                    // Positions are divided by 1000 before formatting; for example 95000 becomes
                    // 95.
                    tv_time_current.text = TimeUtils.getTimeLong(StarrySky.with().playingPosition / 1000)
                    tv_time_total.text = TimeUtils.getTimeLong(StarrySky.with().duration / 1000)
                } catch (e: Exception) {
                    CommonUtils.print(e.localizedMessage)
                }
            }
            2 -> {
                commentSendDialog.show()
            }
            3 -> {
                // The connect listener is set before connect() so the connection event is not
                // missed; once connected, the current details are played, and onPlayerStart then
                // seeks to the saved position.
                StarrySky.get().connection.setOnConnectListener(object : IMediaConnection.OnConnectListener {
                    override fun onConnected() {
                        try {
                            val songInfo = SongInfo()
                            songInfo.songName = audioDetailsBean.audio.title
                            songInfo.songCover = audioDetailsBean.audio.audio_cover
                            songInfo.songId = audioDetailsBean.audio.id
                            songInfo.songUrl = audioDetailsBean.audio.audio_url
                            StarrySky.with().playMusicByInfo(songInfo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                StarrySky.get().connection.connect()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the tick stops delayAction from touching views after the screen is gone.
        StarrySky.with().removePlayerEventListener(playerListener)
        removeDelay(1)
    }

    // Back first closes ll_message and shows the player area again; only when it is hidden does
    // the screen close.
    override fun onBackPressed() {
        if (ll_message.visibility == View.VISIBLE) {
            ll_message.visibility = View.GONE
            ll_play.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }


    // Results other than RESULT_OK are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // The result carries a FriendBean under jumpData. It joins ats, is inserted as "@"
            // plus nickname into the dialog, and the dialog is shown again 500 ms later via case 2
            // of delayAction.
            107 -> {
                val friendBean = data!!.getSerializableExtra("jumpData") as FriendBean
                ats.add(friendBean)
                val tObject = TObject()
                tObject.setObjectRule("@")
                tObject.setObjectText(friendBean.nickname)
                commentSendDialog.setObject(tObject)
                delay(2, 500)
            }
        }

    }
}
