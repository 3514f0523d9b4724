/*
 * Runs a video details screen: the intent's video id goes to the presenter, and when details
 * arrive the view is filled, the player restarts on the video URL and page 1 of top-level comments
 * is requested. Comments have two levels. Tapping a comment's reply count loads its replies into
 * the sliding ll_comment panel. Likes, reloads and collection changes come back through the tagged
 * onSuccess, which patches local data at the positionClick/positionChildClick indexes recorded at
 * tap time. page and pageComment hold the next page to request and are advanced inside the success
 * callbacks, so each reset to 1 must come before its request. An optional CommentData from the
 * intent makes the first load jump to that comment once, guarded by isLoad.
 */
package com.landerex.opera.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.valvodor.homeland.utils.JumpUtils
import com.githang.statusbar.StatusBarCompat
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.lzx.starrysky.StarrySky
import com.landerex.opera.R
import com.landerex.opera.adapter.CommentAdapter
import com.landerex.opera.adapter.CommentItemAdapter
import com.landerex.opera.adapter.VideoFamousAdapter
import com.landerex.opera.adapter.VideoRecommendAdapter
import com.landerex.opera.adapter.VideoSeriesAdapter
import com.landerex.opera.adapter.VideoSeriesAllAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.VideoDetailsBean
import com.landerex.opera.ui.presenter.VideoDetailsPresenter
import com.landerex.opera.ui.view.VideoDetailsView
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ClipDialog
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.DetailsController
import com.landerex.opera.widget.SendListener
import com.landerex.opera.widget.ShareDialog
import com.landerex.opera.widget.SoftKeyBoardListener
import com.landerex.opera.widget.TObject
import com.landerex.opera.widget.ViewListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_video_details.*

class VideoDetailsActivity : BaseActivity<VideoDetailsPresenter>(), VideoDetailsView {

    // Id of the video shown. A series tap replaces it when the tapped opera_id differs, and every
    // comment, like and collection request sends it.
    private lateinit var videoId: String
    // Next page of top-level comments to request. It starts at 1 and onSuccess(List) advances it
    // after each page.
    private var page = 1
    // Next page of replies for the open reply panel, advanced in onSuccess(CommentBean).
    private var pageComment = 1
    private lateinit var videoRecommendAdapter: VideoRecommendAdapter
    private lateinit var videoFamousAdapter: VideoFamousAdapter
    private lateinit var videoSeriesAdapter: VideoSeriesAdapter
    private lateinit var videoSeriesAllAdapter: VideoSeriesAllAdapter
    // Top-level comments as one list that commentAdapter reads. It is null until the first page
    // arrives, and every comments!! throws before then.
    private var comments: ArrayList<CommentBean>? = null
    // The parent comment shown in the reply panel. Later reply pages are added to its comments
    // list.
    private var commentBean: CommentBean? = null
    // Optional target comment taken from jumpData2. Its level picks which id becomes top_id and
    // whether the reply panel opens on the first load.
    private var commentData: CommentData? = null
    private lateinit var videoDetailsBean: VideoDetailsBean
    private lateinit var detailsController: DetailsController
    // Passed to the main comment request. It is set from commentData when details load and kept
    // for every later request.
    private var top_id: String? = null
    // Passed to every reply-list request. It is set to the target comment's id when the jump opens
    // its replies.
    private var top_id_child: String? = null
    // Id of the comment whose replies are being paged. The reply panel's refresh and load-more
    // reuse it.
    private var commentId = ""
    // Index in comments of the entry a reply, like or reply-list tap refers to. -1 means none, so
    // a send becomes a top-level comment. The tag 0 and tag 1 handlers index with it, so it must
    // be valid there.
    private var positionClick = -1
    // Index of a child inside comments[positionClick], or -1 when the action targets the top-level
    // entry itself.
    private var positionChildClick = -1
    private lateinit var shareDialog: ShareDialog
    private lateinit var commentSendDialog: CommentSendDialog
    // Friends picked with @ for the next comment. onSend joins them into an id list, and every
    // reopen of the send dialog clears them.
    private var ats = ArrayList<FriendBean>()
    private var clipDialog: ClipDialog? = null
    private lateinit var commentAdapter: CommentAdapter
    private lateinit var commentItemAdapter: CommentItemAdapter
    // Set once the jump to commentData has happened. Later page-1 reloads (refresh, episode
    // switch, tag 1 reloads) then do not jump again.
    private var isLoad = false
    // Slide animations shared by the series, description and comment panels.
    private lateinit var mShowAction: TranslateAnimation
    private lateinit var mHiddenAction: TranslateAnimation
    override fun init() {
        StatusBarCompat.setStatusBarColor(getActivity(), getMColor(R.color.black))
        // jumpData is the video id. jumpData2 is an optional CommentData checked for null before
        // the cast.
        videoId = intent.getStringExtra("jumpData")
        if(intent.getSerializableExtra("jumpData2") != null){
            commentData = intent.getSerializableExtra("jumpData2") as CommentData
        }
        mPresenter.getVideoDetails(videoId)
    }

    override fun onResume() {
        super.onResume()
        // Stops any StarrySky music on every resume, so it does not play over the video.
        StarrySky.with().stopMusic()
    }

    override fun initUI() {
        shareDialog = ShareDialog(this)
        // mShowAction slides a panel up from one full own height below to its place. mHiddenAction
        // slides it back down. Both take 300 ms.
        mShowAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f)

        mShowAction.duration = 300
        mHiddenAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f)

        mHiddenAction.duration = 300
        ll_sing.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logged-out users are sent to login instead of requesting audio.
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(getActivity())
                    return
                }
                // Requests the background audio of the first clip only. The answer arrives in
                // onSuccess(ClipAudioBean), which downloads it.
                mPresenter.getClipAudio((videoDetailsBean.clips[0]).bg_audio_id)
            }

        })



        // Both lists turn off their own vertical and nested scrolling, so they lay out in full and
        // move with the surrounding scroll view.
        val linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_video.layoutManager = linearLayoutManager
        rv_video.isNestedScrollingEnabled = false
        rv_video.setHasFixedSize(true)
        rv_video.isFocusable = false


        val linearLayoutManagerComment = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_comment.layoutManager = linearLayoutManagerComment
        rv_comment.isNestedScrollingEnabled = false
        rv_comment.setHasFixedSize(true)
        rv_comment.isFocusable = false

        rl_share.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                shareDialog.show()
            }

        })
        tv_share_count.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                shareDialog.show()
            }

        })

        commentSendDialog = CommentSendDialog(this)
        commentSendDialog.setCanceledOnTouchOutside(true)
        commentSendDialog.setSendListener(object : SendListener {
            // Builds a comma-separated mention list from each friend's fans_id, falling back to id
            // when fans_id is blank, and then cuts the trailing comma. Example: fans_id 5, then a
            // blank fans_id with id 9, gives "5,9". With no mentions it stays blank.
            override fun onSend(message: String) {
                showLoading()
                var friends = ""
                for (friendBean in ats) {
                    if (!StringUtils.isBlank(friendBean.fans_id)) {
                        friends += friendBean.fans_id.toString() + ","
                    } else {
                        friends += friendBean.id.toString() + ","
                    }
                }
                if (!StringUtils.isBlank(friends)) {
                    friends = friends.substring(0, friends.length - 1)
                }
                // Both id arguments resolve the same way: "0" when no entry is tapped, otherwise
                // comments[positionClick].id, whatever positionChildClick holds.
                mPresenter.commentAdd(videoId, message, if (positionClick == -1) "0" else comments!![positionClick].id,
                        if (positionChildClick == -1) if (positionClick == -1) "0" else comments!![positionClick].id else comments!![positionClick].id
                        , friends)
            }

            override fun onAt() {
                JumpUtils.startAtFriend(getActivity())
            }
        })



        // The dialog is dismissed first. Every target gets the same title, subtitle, cover and
        // link (getShare(3) plus "?ids=" and videoId); only the SHARE_MEDIA value differs.
        shareDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareDialog.dismiss()
                when (v!!.id) {
                    R.id.tv_circle -> {
                        ShareUtils.share(getActivity(), videoDetailsBean.video.title, videoDetailsBean.video.sub_title, App.getInstance().getShare(3) + "?ids=" + videoId, videoDetailsBean.video.video_cover, SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                    R.id.tv_wechat -> {
                        ShareUtils.share(getActivity(), videoDetailsBean.video.title, videoDetailsBean.video.sub_title, App.getInstance().getShare(3) + "?ids=" + videoId, videoDetailsBean.video.video_cover, SHARE_MEDIA.WEIXIN)
                    }
                    R.id.tv_qqzone -> {
                        ShareUtils.share(getActivity(), videoDetailsBean.video.title, videoDetailsBean.video.sub_title, App.getInstance().getShare(3) + "?ids=" + videoId, videoDetailsBean.video.video_cover, SHARE_MEDIA.QZONE)
                    }
                    R.id.tv_qq -> {
                        ShareUtils.share(getActivity(), videoDetailsBean.video.title, videoDetailsBean.video.sub_title, App.getInstance().getShare(3) + "?ids=" + videoId, videoDetailsBean.video.video_cover, SHARE_MEDIA.QQ)
                    }
                }
            }

        })
        tv_collection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                // The result is applied by the tag 2 branch of onSuccess, which flips the flag and
                // count locally without reloading details.
                mPresenter.videoCollection(videoId)
            }

        })
        ll_comment_show.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(getActivity())
                    return
                }
                // Mentions from an earlier draft must not carry into a new comment, nor the last
                // tapped comment: the bottom bar starts a top-level comment.
                positionClick = -1
                positionChildClick = -1
                ats.clear()
                commentSendDialog.clearContent()
                commentSendDialog.show()
            }

        })
        tv_series_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ll_series.startAnimation(mShowAction)
                ll_series.visibility = View.VISIBLE
            }

        })
        rl_series_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ll_series.startAnimation(mHiddenAction)
                ll_series.visibility = View.GONE
            }

        })
        rl_comment_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears both indexes when the reply panel closes, so no later action points at
                // the entry whose replies were shown.
                positionClick = -1
                positionChildClick = -1
                ll_comment.startAnimation(mHiddenAction)
                ll_comment.visibility = View.GONE
            }

        })
        ll_des_show.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ll_des.startAnimation(mShowAction)
                ll_des.visibility = View.VISIBLE
            }

        })
        rl_des_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ll_des.startAnimation(mHiddenAction)
                ll_des.visibility = View.GONE
            }

        })
        tv_comment_count.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With zero comments only a toast shows. Otherwise the content scrolls to the top
                // of ll_comment_default.
                if (videoDetailsBean.video.comments == 0) {
                    showToast("暂无评论")
                } else {
                    nsv_content.scrollTo(0, ll_comment_default.top)
                }
            }

        })

        // swallow taps so they don't reach the views behind the panel
        ll_comment.setOnClickListener { }
        // While the send dialog is open, it follows the keyboard's height, and hiding the keyboard
        // closes the dialog.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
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
        sv_comment_one.header = DefaultHeader(getActivity())
        sv_comment_one.footer = DefaultFooter(getActivity())
        // Reply paging reuses commentId and top_id_child. Refresh resets pageComment to 1 first,
        // because onSuccess(CommentBean) treats page 1 as replace-and-rebuild.
        sv_comment_one.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                mPresenter.getCommentList(commentId,top_id_child, pageComment)
            }

            override fun onRefresh() {
                pageComment = 1
                mPresenter.getCommentList(commentId,top_id_child, pageComment)
            }

        })

        sv_content.header = DefaultHeader(getActivity())
        sv_content.footer = DefaultFooter(getActivity())
        // Pull-to-refresh reloads the whole details, and that handler then reloads comments from
        // page 1. Load-more asks for the page already stored in page.
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                mPresenter.getVideoComment(videoId,top_id, page)
            }

            override fun onRefresh() {
                mPresenter.getVideoDetails(videoId)
            }

        })

        rl_back.setOnClickListener {
            finish()
        }

        rl_audio.setOnClickListener {
            JumpUtils.startAudioDetails(getActivity(),videoId)
        }
        detailsController = DetailsController(this)
        detailsController.setViewListener(object : ViewListener {
            // When isLand is true, share and audio buttons show. Otherwise they go INVISIBLE and
            // keep their space. This overrides the rl_audio visibility refreshView chose from
            // resource_type.
            override fun change(isLand: Boolean) {

                if(isLand){
                    rl_share.visibility = View.VISIBLE
                    rl_audio.visibility = View.VISIBLE
                }else{
                    rl_share.visibility = View.INVISIBLE
                    rl_audio.visibility = View.INVISIBLE
                }

            }
        })
        player.setVideoController(detailsController)
    }

    override fun initPresenter() {
        mPresenter = VideoDetailsPresenter(this)
    }

    // Closes the loading views, stores the details and fills the screen. The player is then
    // released and restarted on the new URL, so an episode switch replaces the previous stream.
    @SuppressLint("SetTextI18n")
    override fun onSuccess(result: VideoDetailsBean) {
        ll_loading.visibility = View.GONE
        sv_content.onFinishFreshAndLoad()
        dismiss()
        videoDetailsBean = result
        refreshView()
        player.release()
        player.setUrl(result.video.video_url)
        player.start()
        if(commentData != null){
            // Level 1 uses the target's own id, level 2 its parent and level 3 its root. Any other
            // level leaves top_id as it was, which is null on the first load.
            when(commentData!!.level){
                1->{
                    top_id = commentData?.commentId
                }
                2->{
                    top_id = commentData?.parentId
                }
                3->{
                    top_id = commentData?.rootId
                }
            }
        }
        // Always reissued after details load, so refresh and episode switches also reload comments
        // from page 1 with the current top_id.
        page = 1
        mPresenter.getVideoComment(videoId,top_id, page)
    }

    // Page 1 replaces the list and adapter; later pages append to the same list. An empty page
    // turns off load-more. page moves on to the one load-more asks for next.
    override fun onSuccess(result: List<CommentBean>) {
        // Load-more stays on only while pages keep returning items.
        sv_content.onFinishFreshAndLoad()
        sv_content.setEnableFooter(!result.isEmpty())
        // Compares the old value and then advances it: the first response sees 1 and leaves page
        // at 2.
        if (page++ == 1) {
            // The cast needs the delivered list to be an ArrayList at runtime, or it throws. Later
            // pages are added to this same list.
            comments = result as ArrayList<CommentBean>
            commentAdapter = CommentAdapter(comments as List<CommentBean>)
            commentAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                // children is -1 when the tap is on the top-level row rather than one of its shown
                // replies.
                override fun onTreeItemClick(v: View, position: Int, children: Int) {
                    when (v.id) {
                        R.id.tv_comment_count -> {
                            // Resets paging and records the entry before the request, because the
                            // reply handler writes page 1 back into comments[positionClick].
                            pageComment = 1
                            commentId = comments!![position].id
                            positionClick = position
                            mPresenter.getCommentList(commentId,top_id_child, pageComment)
                        }
                        R.id.tv_like -> {
                            showLoading()
                            // Records the row so the tag 0 handler flips the right like state.
                            positionClick = position
                            positionChildClick = children
                            if (children == -1) {
                                mPresenter.commentLike(videoId, comments!![position].id)
                            } else {
                                mPresenter.commentLike(videoId, comments!![position].comments[children].id)
                            }
                        }
                        else -> {
                            // Any other view in the row starts a reply to it, and the recorded
                            // indexes decide the parent id onSend uses.
                            if (!SPUtils.getInstance().isLogin) {
                                JumpUtils.startLogin(getActivity())
                                return
                            }
                            ats.clear()
                            commentSendDialog.clearContent()
                            commentSendDialog.show()
                            positionClick = position
                            positionChildClick = children
                        }
                    }
                }

            })
            rv_comment.adapter = commentAdapter
            // A level 0 target is a top-level comment, so the screen only scrolls to the list. The
            // scroll is posted so it runs after the new adapter has laid out.
            if (commentData != null&&!isLoad) {

                if ((commentData!!.level == 0)) {
                    isLoad = true
                    sv_content.post(Runnable {
                        sv_content.scrollTo(0, rv_comment.top)
                    })
                    return
                }
                // The reply page that comes back overwrites comments[0]. Level 1 loads replies of
                // the target's parent; any other level loads replies of its root. Either way
                // top_id_child is the target.
                positionClick = 0
                if ((commentData!!.level == 1)) {
                    pageComment = 1
                    commentId = commentData!!.parentId
                    top_id_child = commentData!!.commentId
                    mPresenter.getCommentList(commentId,top_id_child, pageComment)
                } else {
                    pageComment = 1
                    commentId = commentData!!.rootId
                    top_id_child = commentData!!.commentId
                    mPresenter.getCommentList(commentId,top_id_child, pageComment)
                }
            }
        }else{
            // Later pages are appended to the existing list and adapter.
            comments!!.addAll(result)
            commentAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(result: CommentBean) {
        // The first reply page replaces the top-level entry at positionClick; later pages are
        // appended to it below. positionClick must be a valid index here, or this throws.
        if (pageComment == 1) comments!![positionClick] = result
        commentAdapter.notifyDataSetChanged()
        sv_comment_one.onFinishFreshAndLoad()
        // The reply panel's load-more stays on only while a page brings children.
        sv_comment_one.setEnableFooter(!result.comments.isEmpty())
        // Page 1 builds a new adapter and slides the panel in. Later pages append their children
        // to commentBean. pageComment moves on to the one load-more asks for next.
        if (pageComment++ == 1) {
            // commentBean is the same object just stored at comments[positionClick], so the tag 0
            // handler's edits there also show in this panel.
            commentBean = result
            commentItemAdapter = CommentItemAdapter(commentBean)
            rv_comment_one.adapter = commentItemAdapter
            commentItemAdapter.setOnTreeItemClickListener(object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(v: View?, position: Int, children: Int) {
                    // Recorded for every tap before the switch, so the tag 0 handler knows which
                    // child to update.
                    positionChildClick = children
                    when (v!!.id) {
                        // In the reply panel, tv_comment_count likes the child at children and
                        // tv_like likes the parent commentBean. The tag-0 handler then updates
                        // comments[positionClick] or the child at positionChildClick.
                        R.id.tv_comment_count -> {
                            showLoading()
                            mPresenter.commentLike(videoId, commentBean!!.comments[children].id)
                        }
                        R.id.tv_like -> {
                            showLoading()
                            mPresenter.commentLike(videoId, commentBean!!.id)
                        }
                        else -> {
                            // A reply from inside the panel keeps positionClick on the parent
                            // entry, so onSend attaches it to that entry.
                            if (!SPUtils.getInstance().isLogin) {
                                JumpUtils.startLogin(getActivity())
                                return
                            }
                            ats.clear()
                            commentSendDialog.clearContent()
                            commentSendDialog.show()
                        }
                    }
                }

            })
            // The panel slides in only on page 1; later pages just extend it.
            ll_comment.startAnimation(mShowAction)
            ll_comment.visibility = View.VISIBLE
            // Ends the jump after the target's replies arrive, so later page-1 loads skip it.
            if (commentData != null&&!isLoad) {
                isLoad = true
            }
        }else{
            commentBean!!.comments.addAll(result.comments)
            commentItemAdapter.notifyDataSetChanged()
        }
    }

    // Every tag first closes loading and shows the server message.
    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        dismiss()
        showToast(result.msg)
        when (tag) {
            0 -> {
                // Flips is_like and moves likes by one on the tapped row or its child. Example:
                // likes 4 with is_like 1 becomes 3 with is_like 0.
                if (positionChildClick == -1) {
                    if (comments!![positionClick].is_like == 1) {
                        comments!![positionClick].is_like = 0
                        comments!![positionClick].likes = comments!![positionClick].likes - 1
                    } else {
                        comments!![positionClick].is_like = 1
                        comments!![positionClick].likes = comments!![positionClick].likes + 1
                    }
                } else {
                    if (comments!![positionClick].comments[positionChildClick].is_like == 1) {
                        comments!![positionClick].comments[positionChildClick].is_like = 0
                        comments!![positionClick].comments[positionChildClick].likes =
                                comments!![positionClick].comments[positionChildClick].likes - 1
                    } else {
                        comments!![positionClick].comments[positionChildClick].is_like = 1
                        comments!![positionClick].comments[positionChildClick].likes =
                                comments!![positionClick].comments[positionChildClick].likes + 1
                    }
                }
                commentAdapter.notifyDataSetChanged()
                // commentItemAdapter is lateinit and unset until a reply panel has opened.
                // Accessing it before then throws, and the catch absorbs that.
                try {
                    commentItemAdapter.notifyDataSetChanged()
                }catch (e:Exception){

                }

            }
            1 -> {

                // Reloads from page 1: the main list when the reply panel is hidden, otherwise the
                // replies of comments[positionClick].
                if(ll_comment.visibility == View.GONE){
                    page = 1
                    mPresenter.getVideoComment(videoId,top_id, page)
                }else{
                    pageComment = 1
                    mPresenter.getCommentList(comments!![positionClick].id,top_id_child, pageComment)
                }
            }
            2 -> {
                // Toggles the collection flag and moves the count by one, then redraws only the
                // collection button.
                if(videoDetailsBean.video.is_collection == 1){
                    videoDetailsBean.video.is_collection = 0
                    videoDetailsBean.video.collections = videoDetailsBean.video.collections - 1
                }else{
                    videoDetailsBean.video.is_collection = 1
                    videoDetailsBean.video.collections = videoDetailsBean.video.collections + 1
                }
                refreshCollection()
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun refreshView() {
        if(videoDetailsBean.video.resource_type == 3){
            rl_audio.visibility = View.VISIBLE
        }else{
            rl_audio.visibility = View.GONE
        }
        if(videoDetailsBean.clips.isEmpty()){
            ll_audio.visibility = View.GONE
        }else{
            ll_audio.visibility = View.VISIBLE
            ImageUtils.loadCircle(img_audio_cover,videoDetailsBean.clips[0].cover,R.mipmap.image_default,getActivity())
            tv_audio_type.text = videoDetailsBean.clips[0].type_name
            tv_audio_title.text = videoDetailsBean.clips[0].clips_title
            tv_audio_des.text = videoDetailsBean.clips[0].sub_title
            tv_audio_long.text = videoDetailsBean.clips[0].long_second
        }
        // Example: type_name "A" and title "B" give "【A】B".
        tv_title.text = "【" + videoDetailsBean.video.type_name + "】" + videoDetailsBean.video.title
        tv_des.text = Html.fromHtml(videoDetailsBean.video.description)
        tv_description.text = Html.fromHtml(videoDetailsBean.video.description)
        tv_views.text = "观看 " + videoDetailsBean.video.views.toString()
        tv_comment_count.text = videoDetailsBean.video.comments.toString() + "热评"
        tv_share_count.text = videoDetailsBean.video.shares.toString() + "分享"
        videoRecommendAdapter = VideoRecommendAdapter(videoDetailsBean.video_recommends)
        videoRecommendAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                JumpUtils.startVideoDetails(getActivity(), videoDetailsBean.video_recommends[position].id)
            }

        })
        rv_video.adapter = videoRecommendAdapter
        videoFamousAdapter = VideoFamousAdapter(videoDetailsBean.video.artists)
        rv_actor.adapter = videoFamousAdapter

        player.setUrl(videoDetailsBean.video.video_url)
        player.start()
        refreshCollection()
        tv_comment.text = videoDetailsBean.video.comments.toString()
        videoSeriesAdapter = VideoSeriesAdapter(videoDetailsBean.series, videoDetailsBean.video.id)
        // Tapping the current episode does nothing. Any other episode reloads details, which
        // rebuilds the screen and reloads comments from page 1.
        videoSeriesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                if (videoId != videoDetailsBean.series[position].opera_id) {
                    videoId = videoDetailsBean.series[position].opera_id
                    mPresenter.getVideoDetails(videoId)
                }
            }

        })
        // The series block is hidden when the series list has no items.
        if (videoSeriesAdapter.itemCount == 0) {
            ll_all_series.visibility = View.GONE
        } else {
            ll_all_series.visibility = View.VISIBLE
        }
        rv_all.adapter = videoSeriesAdapter
        videoSeriesAllAdapter = VideoSeriesAllAdapter(videoDetailsBean.series, videoDetailsBean.video.id)
        // Same handler as the series strip, for the full series panel.
        videoSeriesAllAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                if (videoId != videoDetailsBean.series[position].opera_id) {
                    videoId = videoDetailsBean.series[position].opera_id
                    mPresenter.getVideoDetails(videoId)
                }
            }

        })
        rv_series.adapter = videoSeriesAllAdapter
    }

    // The text shows the count, and the icon is picked from is_collection (1 selected, anything
    // else unselected).
    private fun refreshCollection() {
        tv_collection.text = videoDetailsBean.video.collections.toString() + "收藏"

        if(videoDetailsBean.video.is_collection == 1){
            tv_collection.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.video_collection_select), null, null, null)
        }else{
            tv_collection.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.video_collection_unselect), null, null, null)

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_video_details
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onBackPressed() {
        // In fullscreen, back goes to the controller instead of leaving the screen.
        if (player.isFullScreen) {
            detailsController.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The player is released before the base class tears down.
        player.release()
        super.onDestroy()
    }


    // Every failure ends the content view's refresh and load-more. Code 0 also calls close().
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
        sv_content.onFinishFreshAndLoad()
        if(code == 0){
            close()
        }
    }



    override fun onSuccess(result: ClipAudioBean) {
        // Passes the clip id and audio URL on to be downloaded.
        downloadAudio(result.id, result.audio_url)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Request 107 returns a picked friend. It is added to ats and inserted into the dialog
            // as @nickname, then delay is called with 1 and 500.
            107 -> {
                val friendBean = data!!.getSerializableExtra("jumpData") as FriendBean
                ats.add(friendBean)
                val tObject = TObject()
                tObject.objectRule = "@"
                tObject.objectText = friendBean.nickname
                commentSendDialog.setObject(tObject)
                delay(1, 500)
            }
        }
    }


    /**
     * id 背景音乐ID
     * url:背景音乐地址
     */
    private fun downloadAudio(id: String, url: String) {
        // Saves to the path FileUtils derives from the URL. On completion the recorder opens with
        // that path and the clip id. On error a toast shows. Both end loading, and the other
        // callbacks do nothing.
        val path = FileUtils.getFile(url)
        FileDownloader.getImpl().create(url).setPath(path)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun completed(task: BaseDownloadTask?) {
                        dismiss()
                        JumpUtils.startVideoRecord(getActivity(),path, id)
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        showToast("背景音乐获取失败")
                        dismiss()
                    }

                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun warn(task: BaseDownloadTask?) {

                    }

                    override fun blockComplete(task: BaseDownloadTask?) {

                    }

                    override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {

                    }
                }).start()
    }


    // Case 1 shows the send dialog again. onActivityResult passes 1 to delay after adding a
    // mention.
    override fun delayAction(what: Int) {
        when (what) {
            1 -> {
                commentSendDialog.show()
            }

        }
    }
}
