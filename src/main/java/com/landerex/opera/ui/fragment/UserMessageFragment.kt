/*
 * Shows another user's profile: a header with name, signature, avatar, counts and tags, plus a
 * tabbed pager of works, dynamic and likes pages. refreshUserMessage must run before any user
 * action, because it sets the user id, builds the three child pages and asks the presenter for the
 * profile. The presenter answers through onSuccess(UserBean), which stores the profile in data and
 * fills the header through refreshView. Follow requests show a progress indicator and come back
 * through onSuccess(ResultBean) or onFailed, which close it and toast the message. refreshUI picks
 * the status-bar font colour from visibility and scroll state, and hooks the app bar so the
 * toolbar changes as it collapses.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.gyf.immersionbar.ImmersionBar
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.FUserMessagePresenter
import com.landerex.opera.ui.view.FUserMessageView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentHost
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.fragment_user_message.*

class UserMessageFragment : BaseFragment<FUserMessagePresenter>(), FUserMessageView, CommentHost {
    // Holds the pages in tab order (works, dynamic, likes) and is refilled on each
    // refreshUserMessage call.
    private val fragments = ArrayList<BaseFragment<*>>()
    // True once the app bar offset reaches 30 or more in magnitude; refreshUI reads it to keep the
    // status-bar font matching the toolbar.
    private var isScrollDistance = false
    // Set only in refreshUserMessage; the follow, chat, fans, follow-list and more handlers read
    // it, so it must be set before they fire.
    private lateinit var userId: String
    private lateinit var userWorksFragment: UserWorksFragment
    private lateinit var userLikeFragment: UserLikeFragment
    private lateinit var userDynamicFragment: UserDynamicFragment
    // Null until the presenter delivers the profile; handlers that need the nickname either check
    // it or fall back to an empty string.
    private var data: UserBean? = null
    private lateinit var shareDialog: ShareDialog
    // These three CommentHost dialogs are created in initUI, so they exist before any child page
    // uses this fragment as its comment host.
    override lateinit var commentDialog: CommentDialog
    override lateinit var commentSendDialog: CommentSendDialog
    override lateinit var commentShareDialog: CommentSendDialog

    override fun initUI() {
        // Back switches the hosting activity's pager to page 0 rather than popping this fragment.
        rl_back.setOnClickListener { (activity as MainActivity).setVPPosition(0) }
        // With three pages and a limit of 3, every page stays alive when switching tabs, so their
        // loaded lists are kept.
        vp_content.setOffscreenPageLimit(3)
        tv_follow.setOnClickListener {
            // Logged-out users go to login instead of sending a follow request.
            if (!SPUtils.getInstance().isLogin) {
                JumpUtils.startLogin(activity as Context)
                return@setOnClickListener
            }
            // The progress shown here is closed in onSuccess(ResultBean) or onFailed, whichever
            // the presenter calls.
            showProgress()
            mPresenter.userFollow(userId)
        }
        img_chat.setOnClickListener {
            if (!SPUtils.getInstance().isLogin) {
                JumpUtils.startLogin(activity as Context)
                return@setOnClickListener
            }
            // Before the profile loads, chat opens with an empty nickname.
            JumpUtils.startChat(activity as Context, userId, if (data == null) "" else data!!.nickname)
        }
        tv_count_fans.setOnClickListener {
            if (data != null) {
                JumpUtils.startUserFans(activity as Context, userId, data!!.nickname)
            }
        }
        tv_count_follow.setOnClickListener {
            if (data != null) {
                JumpUtils.startUserFollow(activity as Context, userId, data!!.nickname)
            }
        }
        tv_count_work.setOnClickListener { showToast("共有作品" + data?.clips_works + "个") }
        rl_share.setOnClickListener { shareDialog.show() }
        rl_more.setOnClickListener {
            if (!SPUtils.getInstance().isLogin) {
                JumpUtils.startLogin(activity as Context)
                return@setOnClickListener
            }
            val friendBean = FriendBean()
            friendBean.user_id = userId
            // Only user_id is filled in on the FriendBean passed to the settings screen.
            JumpUtils.startFriendSetting(activity as Context, friendBean)
        }
        commentDialog = CommentDialog(activity)
        commentSendDialog = CommentSendDialog(activity)
        commentShareDialog = CommentSendDialog(activity)
        followKeyboard(activity!!)
        shareDialog = ShareDialog(activity)
        shareDialog.setOnClickListener {
            // The dialog closes before any share starts. The shared link is the base from
            // getShare(1) plus the user id, e.g. id "42" gives "<base>?ids=42". Before the profile
            // has loaded there is nothing to share yet, as with the fans and follow counts.
            shareDialog.dismiss()
            if (data == null) return@setOnClickListener
            when (it.id) {

                R.id.tv_wechat -> {
                    ShareUtils.share(
                        activity,
                        data!!.nickname,
                        data!!.signature,
                        App.getInstance().getShare(1) + "?ids=" + userId,
                        data!!.headimg_url,
                        SHARE_MEDIA.WEIXIN
                    )
                }
                R.id.tv_qqzone -> {
                    ShareUtils.share(
                        activity,
                        data!!.nickname,
                        data!!.signature,
                        App.getInstance().getShare(1) + "?ids=" + userId,
                        data!!.headimg_url,
                        SHARE_MEDIA.QZONE
                    )
                }
                R.id.tv_qq -> {
                    ShareUtils.share(
                        activity,
                        data!!.nickname,
                        data!!.signature,
                        App.getInstance().getShare(1) + "?ids=" + userId,
                        data!!.headimg_url,
                        SHARE_MEDIA.QQ
                    )
                }
                R.id.tv_circle -> {
                    ShareUtils.share(
                        activity,
                        data!!.nickname,
                        data!!.signature,
                        App.getInstance().getShare(1) + "?ids=" + userId,
                        data!!.headimg_url,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                    )
                }
            }
        }
    }

    // Does nothing when detached. When visible, the font is dark only after the header has
    // scrolled past the threshold; when hidden, it is always dark.
    fun refreshUI() {
        if (activity == null) {
            return
        }
        if (isVisible) {
            if (isScrollDistance) {
                ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .reset()
                    .init()
            } else {
                ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .reset()
                    .init()
            }
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .reset()
                .init()
        }
        // The offset is 0 when fully expanded and grows negative while collapsing. For example, i
        // = -45 gives 45 ≥ 30, so the toolbar turns red with a white title, the nickname shows and
        // the status-bar font turns dark. At i = -10 the toolbar goes back to transparent and the
        // title is hidden.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (Math.abs(i) >= 30) {
                isScrollDistance = true
                toolbar.setTitleTextColor(getColor(R.color.white))
                toolbar.setBackgroundResource(R.drawable.bg_red)
                collapsing_toolbar_layout.setTitle(data?.nickname)
                ImmersionBar.with(this@UserMessageFragment)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .reset()
                    .init()
                tv_title.setVisibility(View.VISIBLE)
            } else {
                isScrollDistance = false
                toolbar.setBackgroundResource(R.drawable.bg_tran)
                collapsing_toolbar_layout.setTitle("")
                ImmersionBar.with(this@UserMessageFragment)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .reset()
                    .init()
                collapsing_toolbar_layout.setTitle("")
                tv_title.setVisibility(View.INVISIBLE)
            }


        })
    }

    // Loads a profile by id. It builds fresh child pages for this id and binds them to the pager
    // and tab strip. The tab titles must stay in the same order as the fragments list.
    fun refreshUserMessage(userId: String) {
        this.userId = userId
        userWorksFragment = UserWorksFragment.newInstance(userId)
        userLikeFragment = UserLikeFragment.newInstance(userId)
        userDynamicFragment = UserDynamicFragment.newInstance(userId)
        // The dynamic page gets this fragment as host and location 1 before refreshComment runs.
        userDynamicFragment.userCenterActivity = this
        userDynamicFragment.location = 1
        userDynamicFragment.refreshComment()
        // Clearing first makes a repeat call replace the pages instead of appending three more.
        fragments.clear()
        fragments.add(userWorksFragment)
        fragments.add(userDynamicFragment)
        fragments.add(userLikeFragment)
        vp_content.setAdapter(DefaultPagerAdapter(childFragmentManager, fragments))
        stl_title.setViewPager(
            vp_content, arrayOf<String>(
                "作品",
                "动态",
                "喜欢"
            )
        )
        // The profile is requested last; the header is filled when onSuccess(UserBean) arrives.
        mPresenter.getUserMessage(userId)
    }

    override fun initPresenter() {
        mPresenter = FUserMessagePresenter(this)
    }

    override fun onSuccess(userBean: UserBean) {
        data = userBean
        refreshView()
    }

    // Result of a follow request.
    override fun onSuccess(data: ResultBean<*>) {
        dismiss()
        showToast(data.msg)
    }

    // Shared by the profile and follow requests, so dismiss also runs after a failed profile load,
    // when no progress was shown.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    private fun refreshView() {
        tv_name.setText(data?.nickname)
        tv_title.setText(data?.nickname)
        // A blank or missing signature shows a placeholder text instead.
        if (StringUtils.isBlank(data?.signature)) {
            tv_des.setText("暂无介绍")
        } else {
            tv_des.setText(data?.signature)
        }
        ImageUtils.loadCircle(img_header, data?.headimg_url, activity)
        ImageUtils.loadImage(img_bg, data?.bgimg_url, activity)
        // Role 2 shows the VIP badge; any other role, or no profile, hides it.
        if (data?.role == 2) {
            img_vip.setVisibility(View.VISIBLE)
        } else {
            img_vip.setVisibility(View.GONE)
        }
        tv_count_work.setText(data?.clips_works.toString() + "作品")
        tv_count_follow.setText(data?.follows.toString() + "关注")
        tv_count_fans.setText(data?.fans.toString() + "粉丝")
        val strings = ArrayList<String>()
        // Tags come from a comma-separated string. For example, "a,b" gives two tags, and "a,,b"
        // gives three, one of them empty. A blank value leaves the list empty, so no tags are
        // shown.
        if (!StringUtils.isBlank(data?.opera_type_names)) {
            for (name in data?.opera_type_names!!.split(",")) {
                strings.add(name)
            }
        }
        fl_tag.setAdapter(object : TagAdapter<String>(strings) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_tag, parent, false)
                // The tag text view id is taken from com.landerex.R rather than this app's R.
                val textView: TextView = inflate.findViewById(com.landerex.R.id.tv_content)
                textView.setText(s)
                return inflate
            }
        })
    }

    // Sizes the given view to the full screen width and the status-bar height, replacing its
    // existing width and height.
    private fun refreshStatusView(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = CommonUtils.getScreenWidth()
        layoutParams.height = CommonUtils.getStatusBarHeight()
        view.layoutParams = layoutParams
    }

    // Left empty; view setup happens in initUI and data loading in refreshUserMessage.
    override fun init() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_message
    }
}
