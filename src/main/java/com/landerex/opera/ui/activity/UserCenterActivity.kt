/*
 * Shows one user's profile page. init reads the user id from the launching intent, puts three
 * per-user fragments into a tabbed pager, and asks the presenter for the profile. The presenter
 * answers through the onSuccess and onFailed overloads, which store the UserBean in data and
 * redraw the header with refreshView. Most click handlers set up in initUI read data, so they are
 * guarded until the first profile load arrives. A follow request ends in the ResultBean callback,
 * which reloads the profile so the follow label and counts update.
 */
package com.landerex.opera.ui.activity

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.fragment.UserDynamicFragment
import com.landerex.opera.ui.fragment.UserLikeFragment
import com.landerex.opera.ui.fragment.UserWorksFragment
import com.landerex.opera.ui.presenter.UserCenterPresenter
import com.landerex.opera.ui.view.UserCenterView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentHost
import com.landerex.opera.widget.CommentSendDialog
import com.landerex.opera.widget.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class UserCenterActivity : BaseActivity<UserCenterPresenter>(), UserCenterView, CommentHost {



    /**
     * Stays null until onSuccess(UserBean) runs, so every reader must handle null. The share
     * handlers use data!!, but they can only be reached through shareDialog.show(), which is
     * called only when data is non-null.
     */
    private var data: UserBean? = null
    private lateinit var shareDialog: ShareDialog
    /**
     * The order here must match the tab titles passed to the SlidingTabLayout: works, dynamic,
     * likes.
     */
    private val fragments = ArrayList<BaseFragment<*>>()
    /**
     * Comes from the launching intent. It is reused for every presenter call, for the three
     * fragments and for the share link.
     */
    private lateinit var userId: String
    private lateinit var userWorksFragment: UserWorksFragment
    private lateinit var userLikeFragment: UserLikeFragment
    private lateinit var userDynamicFragment: UserDynamicFragment
    /**
     * These three fields are the CommentHost contract, and initUI assigns them.
     */
    override lateinit var commentDialog:CommentDialog
    override lateinit var commentSendDialog:CommentSendDialog
    override lateinit var commentShareDialog:CommentSendDialog
    override fun getLayoutId(): Int {
        return R.layout.activity_user_center
    }

    override fun init() {
        // The intent must carry "jumpData". A missing extra gives null, which fails on assignment
        // to this non-null property.
        userId = intent.getStringExtra("jumpData")
        userWorksFragment = UserWorksFragment.newInstance(userId)
        userLikeFragment = UserLikeFragment.newInstance(userId)
        userDynamicFragment = UserDynamicFragment.newInstance(userId)
        // The dynamic fragment gets a back-reference to this activity, and location is set before
        // refreshComment is called.
        userDynamicFragment.userCenterActivity = this
        userDynamicFragment.location = 1
        userDynamicFragment.refreshComment()
        // Clearing first means that if init runs again, the pager gets three pages, not six.
        fragments.clear();
        fragments.add(userWorksFragment)
        fragments.add(userDynamicFragment)
        fragments.add(userLikeFragment)
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates one.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.vp_content).adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        // Titles are matched to pages by position: 作品 (works), 动态 (dynamic), 喜欢 (likes).
        findViewById<SlidingTabLayout>(R.id.stl_title).setViewPager(findViewById<ViewPager>(R.id.vp_content), arrayOf("作品", "动态", "喜欢"))
        // The request is asynchronous. The result arrives in onSuccess(UserBean) or onFailed.
        mPresenter.getUserMessage(userId)

    }

    override fun initUI() {
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses, so its absolute value is the scroll distance. For example, -45 gives the red
        // toolbar with the nickname as title. -10 gives a transparent toolbar, an empty title and
        // light status-bar mode. The callback fires repeatedly while scrolling, and each call
        // reapplies the whole style.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (Math.abs(verticalOffset) >= 30) {
                    StatusBarUtil.transparencyBar(activity)
                    findViewById<Toolbar>(R.id.tb_center).setTitleTextColor(getMColor(R.color.white))
                    findViewById<Toolbar>(R.id.tb_center).setBackgroundResource(R.drawable.bg_red)
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).setTitle(data?.nickname)
                    findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.img_share).setImageResource(R.mipmap.icon_video_share)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.menu_more)
                } else {
                    StatusBarUtil.transparencyBar(activity)
                    StatusBarUtil.StatusBarLightMode(activity)
                    findViewById<Toolbar>(R.id.tb_center).setBackgroundResource(R.drawable.bg_tran)
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).setTitle("")
                    findViewById<ImageView>(R.id.img_share).setImageResource(R.mipmap.icon_video_share)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.menu_more)
                    findViewById<TextView>(R.id.tv_title).visibility=View.INVISIBLE
                }

            }
        })
        // Following requires login, otherwise the user is sent to the login screen. The progress
        // shown here is dismissed in onSuccess(ResultBean) or onFailed.
        findViewById<TextView>(R.id.tv_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(activity)
                    return
                }
                showProgress()
                mPresenter.userFollow(userId)
            }
        })
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This guard is what keeps the share handlers' data!! from running before the
                // profile has loaded.
                if (data != null) {
                    shareDialog.show()
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(activity)
                    return
                }
                // Only the user id is filled in before the bean is passed to the friend-settings
                // screen.
                var bean=FriendBean()
                bean.user_id=userId
                JumpUtils.startFriendSetting(activity,bean)
            }
        })
        findViewById<ImageView>(R.id.img_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(activity)
                    return
                }
                if (data != null) {
                    JumpUtils.startChat(activity, userId, data!!.nickname)
                }
            }

        })
        // Two separate send dialogs exist, and one keyboard listener handles whichever one is
        // showing. They must be created before the listener is registered, because it reads both
        // fields.
        commentSendDialog= CommentSendDialog(activity)
        commentShareDialog=CommentSendDialog(activity)
        followKeyboard(activity)
        this.commentDialog = CommentDialog(activity)
        findViewById<TextView>(R.id.tv_count_fans).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The fans and follow lists need the nickname, so taps made before the profile
                // loads are ignored.
                if (data!=null){
                    JumpUtils.startUserFans(activity,userId,data!!.nickname)
                }
            }
        })
        findViewById<TextView>(R.id.tv_count_follow).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (data!=null){
                    JumpUtils.startUserFollow(activity,userId,data!!.nickname)
                }
            }
        })
        findViewById<TextView>(R.id.tv_count_work).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The toast reads "there are N works in total", using clips_works from the loaded
                // profile.
                showToast("共有作品${data?.clips_works}个")
            }
        })
        // The dialog is dismissed first, then the tapped view id chooses the platform. All four
        // targets share the same title, description, image and link. The link is getShare(1) with
        // "?ids=" and the user id appended, so user 42 gives "<base>?ids=42".
        shareDialog = ShareDialog(activity)
        shareDialog.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                shareDialog.dismiss()
                when(p0!!.id){
                    R.id.tv_wechat->{
                        ShareUtils.share(activity, data!!.nickname, data!!.signature,
                            "${App.getInstance().getShare(1)}?ids=${userId}",
                            data!!.headimg_url, SHARE_MEDIA.WEIXIN)
                    }
                    R.id.tv_circle->{
                        ShareUtils.share(activity, data!!.nickname, data!!.signature,
                            "${App.getInstance().getShare(1)}?ids=${userId}",
                            data!!.headimg_url, SHARE_MEDIA.WEIXIN_CIRCLE)
                    }
                    R.id.tv_qq->{
                        ShareUtils.share(activity, data!!.nickname, data!!.signature,
                            "${App.getInstance().getShare(1)}?ids=${userId}",
                            data!!.headimg_url, SHARE_MEDIA.QQ)
                    }
                    R.id.tv_qqzone->{
                        ShareUtils.share(activity, data!!.nickname, data!!.signature,
                            "${App.getInstance().getShare(1)}?ids=${userId}",
                            data!!.headimg_url, SHARE_MEDIA.QZONE)
                    }
                }

            }

        })
    }

    override fun initPresenter() {
        // The presenter reports back to this activity through the UserCenterView callbacks.
        mPresenter = UserCenterPresenter(this)
    }

    override fun onSuccess(userBean: UserBean) {
        // Storing the bean before refreshView matters, because refreshView reads only data.
        data = userBean
        refreshView()
    }

    /**
     * Handles the follow action. It clears the progress, shows the server's message, then reloads
     * the profile so is_follow and the fan count reflect the change.
     */
    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        showToast(result.msg)
        mPresenter.getUserMessage(userId)

    }

    /**
     * Code 0 shows the message and closes the screen. Code 1 only shows the message. Any other
     * code just dismisses the progress without a message.
     */
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        if (code == 0) {
            showToast(message)
            close()
        } else if (code == 1) {

            showToast(message)
        }
    }

    /**
     * Works even when data is null: the follow label falls back to 关注, the VIP badge is hidden,
     * and the text views receive null.
     */
    private fun refreshView() {
        // is_follow equal to 1 shows 已关注 (following). Any other value, or no data, shows 关注
        // (follow).
        if(data!=null&&data!!.is_follow==1){
            findViewById<TextView>(R.id.tv_follow).text="已关注"
        }else{
            findViewById<TextView>(R.id.tv_follow).text="关注"
        }
        findViewById<TextView>(R.id.tv_name).text = data?.nickname
        findViewById<TextView>(R.id.tv_title).setText(data?.nickname)
        // A blank signature is replaced by the placeholder 暂无介绍 (no introduction yet).
        if (StringUtils.isBlank(data?.signature)) {
            findViewById<TextView>(R.id.tv_des).text = "暂无介绍"
        } else {
            findViewById<TextView>(R.id.tv_des).text = data?.signature
        }
        // Only role 2 shows the VIP badge.
        if (data!=null&&data!!.role==2){
            findViewById<ImageView>(R.id.img_vip).visibility=View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.img_vip).visibility=View.GONE
        }
        ImageUtils.loadCircle(findViewById(R.id.img_header), data?.headimg_url, activity)
        ImageUtils.loadImage(findViewById(R.id.img_bg), data?.bgimg_url, activity)
        // Each count is the number followed by its unit, so clips_works 12 shows as "12作品".
        findViewById<TextView>(R.id.tv_count_work).text = "${data?.clips_works}作品"
        findViewById<TextView>(R.id.tv_count_follow).text = "${data?.follows}关注"
        findViewById<TextView>(R.id.tv_count_fans).text = "${data?.fans}粉丝"
        // opera_type_names is split on commas without trimming. "a,b" gives two tags, and "a, b"
        // gives "a" and " b".
        var tags = ArrayList<String>()
        if (!StringUtils.isBlank(data?.opera_type_names)) {
            for (t in data?.opera_type_names!!.split(",")) {
                tags.add(t)
            }
        }
        // Each refresh installs a new adapter, so the tag list is replaced, not appended to.
        findViewById<TagFlowLayout>(R.id.fl_tag).adapter = object : TagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                var view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_user_tag, parent, false)
                view.findViewById<TextView>(R.id.tv_content).text = t
                return view

            }

        }


    }

    /**
     * Turns the view into a spacer the size of the status bar, as wide as the screen. The view
     * must already have layout params, such as one inflated into a parent.
     */
    private fun refreshStatusView(view: View) {
        var lp = view.layoutParams
        lp.width = CommonUtils.getScreenWidth()
        lp.height = CommonUtils.getStatusBarHeight()
        view.layoutParams = lp
    }
}
