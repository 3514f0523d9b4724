/*
 * Shows the signed-in user's profile: a header with counts and tags, plus three child pages
 * (works, dynamic, likes) in a view pager. init builds the child pages and asks the presenter for
 * the OSS token and the user message. The result arrives in onSuccess(UserBean), is kept in data,
 * cached in SPUtils and drawn by refreshView. The share dialog, tag clicks and count toasts all
 * read that shared data field. Picking a background image leads through onActivityResult and
 * uploadFile to OSS, and then to the presenter's updateInfo.
 */
package com.landerex.opera.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.valvodor.homeland.utils.JumpUtils
import com.githang.statusbar.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.control.OnPlayerEventListener
import com.lzx.starrysky.provider.SongInfo
import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.MyPresenter
import com.landerex.opera.ui.view.MyView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.ShareDialog
import com.landerex.opera.widget.CommentHost
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_my.*
import kotlin.math.abs

/**
 * Implements MyView to receive presenter results, and CommentHost, which requires the three
 * comment dialogs as overridden properties.
 */
class MyFragment : BaseFragment<MyPresenter>(), MyView, CommentHost {

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * The order here must match the tab titles passed to stl_title in init.
     */
    private var fragments = ArrayList<BaseFragment<*>>()
    /**
     * Stays null until the first onSuccess(UserBean); the share, count and tag handlers read it.
     */
    private var data: UserBean? = null
    private lateinit var myWorksFragment: MyWorksFragment
    private lateinit var myLikeFragment: UserLikeFragment
    private lateinit var myDynamicFragment: UserDynamicFragment
    override lateinit var commentDialog: CommentDialog
    override lateinit var commentSendDialog: CommentSendDialog
    override lateinit var commentShareDialog: CommentSendDialog
    private lateinit var shareDialog: ShareDialog
    /**
     * Assigned from img_status in initUI, so onResume and the player listener need initUI to have
     * run first.
     */
    private lateinit var anim: AnimationDrawable
    /**
     * Written by the app bar offset listener and read by refreshStatusBar to restore the matching
     * status bar style.
     */
    private var isTop = true

    /**
     * Assigned only when an upload starts, which is why onDestroyView checks isInitialized before
     * cancelling.
     */
    private lateinit var task: OSSAsyncTask<PutObjectResult>

    // Keeps the playing-status animation in step with the player
    private var listener = object : OnPlayerEventListener {
        override fun onPlayerPause() {
            anim.stop()
        }

        override fun onPlayerStart() {
            anim.start()
        }

        override fun onPlayerStop() {
            anim.stop()
        }

        override fun onBuffering() {}

        override fun onError(errorCode: Int, errorMsg: String) {}

        override fun onMusicSwitch(songInfo: SongInfo) {}

        override fun onPlayCompletion(songInfo: SongInfo) {}
    }

    override fun initUI() {
        // The cast requires the layout to give img_status an AnimationDrawable; setting isOneShot
        // to false makes the frames loop.
        anim = img_status.drawable as AnimationDrawable
        anim.isOneShot = false
        anim.start()
        img_status.setOnClickListener {
            JumpUtils.startAudioDetails(activity as Context,"")
        }
        appbar.addOnOffsetChangedListener { _, verticalOffset ->
            if (abs(verticalOffset) >= 40) {
                toolbar.setTitleTextColor(getColor(R.color.white))
                toolbar.setBackgroundResource(R.drawable.bg_red)
                // Before any user data loads, the collapsed title is null.
                collapsing_toolbar_layout.title = data?.nickname
                tv_title.visibility = View.VISIBLE
                ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).reset()
                    .init()
                isTop = false
            } else {
                isTop = true
                toolbar.setBackgroundResource(R.drawable.bg_tran)
                tv_title.visibility = View.GONE
                collapsing_toolbar_layout.title = ""
                ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).fitsSystemWindows(true).reset()
                    .init()
            }
        }
        rl_setting.setOnClickListener { JumpUtils.startSetting(activity as Context) }
        rl_user.setOnClickListener { JumpUtils.startUserMessage(activity as Context) }
        collection_album.setOnClickListener { JumpUtils.startCollectionAlbum(activity as Context) }
        collection_opera.setOnClickListener { JumpUtils.startCollectionOpera(activity as Context) }
        img_friend.setOnClickListener { JumpUtils.startFriend(activity as Context) }
        img_bg.setOnClickListener { ImageUtils.startImageSelect(this) }
        // The fans and follow pages use the stored user id from SPUtils rather than data, so they
        // open even before the profile loads.
        tv_count_fans.setOnClickListener { JumpUtils.startUserFans(activity as Context,SPUtils.getInstance().getUserId(), "") }
        tv_count_follow.setOnClickListener { JumpUtils.startUserFollow(activity as Context,SPUtils.getInstance().getUserId(), "") }
        tv_count_work.setOnClickListener {
            showToast("共有作品${data?.clips_works}个")
        }

        commentSendDialog = CommentSendDialog(activity)
        commentShareDialog = CommentSendDialog(activity)
        // Two send dialogs share one keyboard listener.
        followKeyboard(activity!!)

        commentDialog = CommentDialog(activity)
        shareDialog = ShareDialog(activity)
        // The four branches share the same nickname, signature, avatar and link, which is
        // getShare(1) with the user id added as the ids query. Only the SHARE_MEDIA target
        // differs. The data!! calls rely on tv_share showing this dialog only when data is
        // non-null.
        shareDialog.setOnClickListener(View.OnClickListener {
            // Dismissing first closes the dialog whichever view was tapped, including ids that
            // match no branch.
            shareDialog.dismiss()
            when (it.id) {
                R.id.tv_qq -> {
                    ShareUtils.share(activity,data!!.nickname,data!!.signature,App.getInstance().getShare(1)+"?ids=${SPUtils.getInstance().getUserId()}",data!!.headimg_url,SHARE_MEDIA.QQ)
                }
                R.id.tv_qqzone -> {
                    ShareUtils.share(activity,data!!.nickname,data!!.signature,App.getInstance().getShare(1)+"?ids=${SPUtils.getInstance().getUserId()}",data!!.headimg_url,SHARE_MEDIA.QZONE)
                }
                R.id.tv_wechat -> {
                    ShareUtils.share(activity,data!!.nickname,data!!.signature,App.getInstance().getShare(1)+"?ids=${SPUtils.getInstance().getUserId()}",data!!.headimg_url,SHARE_MEDIA.WEIXIN)
                }
                R.id.tv_circle -> {
                    ShareUtils.share(activity,data!!.nickname,data!!.signature,App.getInstance().getShare(1)+"?ids=${SPUtils.getInstance().getUserId()}",data!!.headimg_url,SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }
        })
        tv_share.setOnClickListener {
            if (data!=null){
                shareDialog.show()
            }
        }

    }


    /**
     * Reapplies the status bar for the current scroll state: collapsed uses ImmersionBar with a
     * dark font, and at the top uses a gray bar colour. Any exception is ignored, leaving the bar
     * unchanged.
     */
    fun refreshStatusBar() {
        try {
            if (!isTop){
                ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).reset().init()
            }else{
                StatusBarCompat.setStatusBarColor(activity,getColor(R.color.bg_gray))
            }
        }catch (e:Exception){}
    }

    override fun init() {
        myWorksFragment = MyWorksFragment()
        // The like and dynamic pages get the stored user id, while the works page is built without
        // arguments.
        myLikeFragment = UserLikeFragment.newInstance(SPUtils.getInstance().getUserId())
        myDynamicFragment = UserDynamicFragment.newInstance(SPUtils.getInstance().getUserId())
        // Gives the dynamic page a reference back to this fragment before its refreshComment call.
        myDynamicFragment.myFragment = this
        myDynamicFragment.refreshComment()
        fragments.add(myWorksFragment)
        fragments.add(myDynamicFragment)
        fragments.add(myLikeFragment)
        // With three pages, a limit of 3 keeps every child fragment retained, so refreshData can
        // reach all of them.
        vp_content.offscreenPageLimit = 3
        vp_content.adapter = DefaultPagerAdapter(childFragmentManager, fragments)
        stl_title.setViewPager(vp_content, arrayOf("作品", "动态", "喜欢"))
        // The OSS token is requested here, before any upload can start from the background picker.
        mPresenter.getOssToken()
        mPresenter.getUserMessage()
    }

    override fun initPresenter() {
        mPresenter = MyPresenter(this)
    }

    private var isInit = true

    /**
     * Resyncs the animation with the player's current state on every return, and reloads the
     * profile and the child pages.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getUserMessage()
        refreshData()
        if (StarrySky.with().isPlaying()){
            anim.start()
        }else{
            anim.stop()
        }
    }

    /**
     * If a child refresh throws, for example before init has assigned the lateinit pages, the
     * remaining calls in this block are skipped silently.
     */
    override fun refreshData() {
        try {
            myWorksFragment.refreshData()
            myLikeFragment.refreshData()
            myDynamicFragment.refreshData()
            mPresenter.getUserMessage()
        } catch (e: Exception) {
        }
    }

    /**
     * dismiss hides any progress shown for an upload. The fresh user is cached in SPUtils before
     * the view is redrawn.
     */
    override fun onSuccess(userBean: UserBean) {
        dismiss()
        data = userBean
        SPUtils.getInstance().setUserData(data)
        refreshView()
    }

    /**
     * The no-argument success result triggers a reload, so the view picks up the changed profile.
     */
    override fun onSuccess() {
        mPresenter.getUserMessage()
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    private fun refreshView() {
        // Only role 2 shows the VIP badge; null data hides it.
        if (data != null && data!!.role == 2) {
            img_vip.visibility = View.VISIBLE
        } else {
            img_vip.visibility = View.GONE
        }
        tv_name.text = data?.nickname
        tv_title.text = data?.nickname
        // A blank or null signature shows the placeholder text instead.
        if (StringUtils.isBlank(data?.signature)) {
            tv_des.text = "暂无介绍"
        } else {
            tv_des.text = data?.signature
        }
        ImageUtils.loadHeader(img_header, data?.headimg_url, activity)
        ImageUtils.loadImage(img_bg, data?.bgimg_url, activity)
        tv_collection_album.text = "共${data?.album_collections}个"
        tv_collection_works.text = "共${data?.video_collections}个"
        tv_count.text = "${data?.clips_works}作品  |  ${data?.follows}关注  |  ${data?.fans}粉丝"
        tv_count_work.text = "${data?.clips_works}作品"
        tv_count_follow.text = "${data?.follows}关注"
        tv_count_fans.text = "${data?.fans}粉丝"
        val titles = ArrayList<String>()
        // For example, "A,B" yields the tags A and B. "编辑资料" is always appended last, so the edit
        // tag sits at index titles.size - 1.
        if (!StringUtils.isBlank(data?.opera_type_names)) {
            for (s in data?.opera_type_names!!.split(",")) {
                titles.add(s)
            }
        }
        titles.add("编辑资料")
        fl_tag.adapter = object : TagAdapter<String>(titles) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_user_tag, parent, false)
                val tv = view.findViewById<TextView>(com.landerex.R.id.tv_content)
                tv.text = s
                // The edit tag gets its own click handler and a light, transparent style. Every
                // other tag uses the white-on-bg_type chip style.
                if ("编辑资料" == s) {
                    tv.setOnClickListener {
                        JumpUtils.startUserMessage(activity as Context)
                    }
                    tv.setTextColor(getColor(R.color.textColor_light))
                    tv.setBackgroundColor(getColor(android.R.color.transparent))
                } else {
                    tv.setTextColor(getColor(R.color.textColor_white))
                    tv.setBackgroundResource(R.drawable.bg_type)
                }
                return view
            }
        }
        // Opens the profile editor when the tapped position equals the size of data.clips; when
        // clips is null, nothing happens. Returning true marks the click as handled.
        fl_tag.setOnTagClickListener { _, position, _ ->
            val clips = data?.clips
            if (clips != null && position == clips.size) {
                JumpUtils.startUserMessage(activity as Context)
            }
            true
        }
    }

    private fun refreshStatusView(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = CommonUtils.getScreenWidth()
        layoutParams.height = CommonUtils.getStatusBarHeight()
        view.layoutParams = layoutParams
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or any non-OK result, is ignored before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Only the first picked item is used, through its compressed path.
                val result = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                val path = result[0].compressPath
                // The progress shown here is hidden by the failure callback in uploadFile, or by
                // onSuccess(UserBean) or onFailed.
                showProgress()
                uploadFile(path)
            }
        }
    }

    // An upload still running stops with the screen.
    override fun onDestroyView() {
        if (::task.isInitialized) task.cancel()
        super.onDestroyView()
    }

    private fun uploadFile(filePath: String) {
        // The key is the day formatted as yyyyMMdd, placed under uploads/ and followed by whatever
        // FileUtils.getFilePath returns for the local path.
        val upPath = "uploads/${TimeUtils.getTime(
            System.currentTimeMillis(),
            "yyyyMMdd"
        )}/${FileUtils.getFilePath(filePath)}"
        // Puts the local file into the bucket "opera-new" under the key built above.
        val request = PutObjectRequest("opera-new", upPath, filePath)
        // The returned task is kept so onDestroyView can cancel an upload still in flight.
        task = App.getInstance().getOss().asyncPutObject(request,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // OSS callbacks do not run on the main thread, so UI and presenter work is
                    // posted back, unless the fragment has been detached by then.
                    activity?.runOnUiThread {
                        // The saved URL reuses the same key, so the presenter records where the
                        // file was put.
                        mPresenter.updateInfo("https://media-bucket.example/$upPath")
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // On failure, progress is hidden and the upload-failed toast is shown, unless
                    // the fragment has lost its activity.
                    activity?.runOnUiThread {
                        dismiss()
                        showToast("上传失败")
                    }
                }
            })
    }
}
