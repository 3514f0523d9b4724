/*
 * Shows an album's detail page by reading an AlbumBean from the intent, asking AlbumPresenter for
 * the full album, and rebuilding the header, tab pager and collect button when
 * onSuccess(AlbumBean) arrives. The collect button and every share option act on whatever
 * albumBean holds at that moment, using id and falling back to album_id. Collection requests
 * report through onSuccess(ResultBean), which toggles the local flag and count and redraws only
 * the button, while onFailed closes the progress and shows the message. Scrolling the app bar
 * switches the toolbar between a transparent style and a white, titled style.
 */
package com.landerex.opera.ui.activity

import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.flyco.tablayout.SlidingTabLayout
import com.githang.statusbar.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.fragment.AlbumListFragment
import com.landerex.opera.ui.fragment.DesFragment
import com.landerex.opera.ui.presenter.AlbumPresenter
import com.landerex.opera.ui.view.AlbumView
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Serves as the AlbumView the presenter calls back, so albumBean starts as the intent's copy and
 * is later replaced by the fetched bean.
 */
class AlbumActivity : BaseActivity<AlbumPresenter>(), AlbumView {
    private var albumBean: AlbumBean? = null
    private lateinit var albumListFragment: AlbumListFragment
    private lateinit var desFragment: DesFragment
    /**
     * Rebuilt by refreshView: index 0 holds the list fragment and index 1 the description, in step
     * with the two tab titles.
     */
    private val fragments = ArrayList<BaseFragment<*>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_album;
    }

    override fun init() {
        // The cast throws unless the intent holds a non-null AlbumBean under "jumpData", and the
        // later !! uses depend on albumBean being set here.
        albumBean = intent.getSerializableExtra("jumpData") as AlbumBean
        // For example, a blank id with album_id "7" requests album "7", while any non-blank id is
        // used as it is.
        if (StringUtils.isBlank(albumBean!!.id)) {
            mPresenter.getAlbumInfo(albumBean!!.album_id)
        } else {
            mPresenter.getAlbumInfo(albumBean!!.id)
        }
    }

    override fun initUI() {
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { v -> finish() }
        findViewById<TextView>(R.id.tv_collection).setOnClickListener { v ->
            if (!SPUtils.getInstance().isLogin()) {
                JumpUtils.startLogin(this.getActivity())
                return@setOnClickListener
            }
            // One request serves both collecting and uncollecting. The local flag and count are
            // flipped in onSuccess(ResultBean). A blank id falls back to album_id, as in init.
            if (albumBean != null && albumBean!!.is_collection == 0) {
                // The progress stays up until onSuccess(ResultBean) or onFailed dismisses it.
                this.showProgress()
                mPresenter.albumCollection(if (StringUtils.isBlank(albumBean!!.id)) albumBean!!.album_id else albumBean!!.id)
            } else {
                this.showProgress()
                mPresenter.albumCollection(if (StringUtils.isBlank(albumBean!!.id)) albumBean!!.album_id else albumBean!!.id)
            }
        }
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener { appBarLayout, i ->
            val offset = Math.abs(i);
            // At 150 or more the header counts as collapsed, so the toolbar and status bar turn
            // white, the album title appears and the back icon turns gray.
            if (offset >= 150) {
                findViewById<Toolbar>(R.id.toolbar_al).setBackgroundColor(this.getMColor(R.color.white));
                StatusBarCompat.setStatusBarColor(this.getActivity(), this.getMColor(R.color.white));
                findViewById<TextView>(R.id.titleTv).setText(albumBean?.album_title)
                findViewById<ImageView>(R.id.img_back).setBackgroundResource(R.mipmap.btn_back_gray)
            } else {
                findViewById<Toolbar>(R.id.toolbar_al).setBackgroundResource(R.drawable.bg_tran);
                // Below the threshold the status bar goes back to transparent with light font, and
                // the title is cleared.
                ImmersionBar.with(this)
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true).reset().init();
                findViewById<TextView>(R.id.titleTv).setText("")
                findViewById<ImageView>(R.id.img_back).setBackgroundResource(R.mipmap.btn_back)
            }
        }
        // The lambda reads shareDialog only when tapped, and the next line has assigned it by
        // then.
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener { shareDialog.show() }
        shareDialog = ShareDialog(this)
        // Each option first dismisses the dialog, then shares the title, subtitle, a link built
        // from getShare(5) plus "?ids=" and the id (album_id when id is blank), and the cover to
        // the matching platform.
        shareDialog.setOnClickListener { v ->
            shareDialog.dismiss()
            // A click on any other view id shares nothing.
            when (v.id) {
                R.id.tv_wechat ->
                    ShareUtils.share(getActivity(), albumBean?.album_title, albumBean?.sub_title,
                            App.getInstance().getShare(5) + "?ids=" + if (StringUtils.isBlank(albumBean!!.id)) albumBean?.album_id else albumBean!!.id
                            , albumBean?.cover, SHARE_MEDIA.WEIXIN)
                R.id.tv_circle ->
                    ShareUtils.share(getActivity(), albumBean?.album_title, albumBean?.sub_title,
                            App.getInstance().getShare(5) + "?ids=" + if (StringUtils.isBlank(albumBean!!.id)) albumBean?.album_id else albumBean!!.id
                            , albumBean?.cover, SHARE_MEDIA.WEIXIN_CIRCLE)
                R.id.tv_qqzone ->
                    ShareUtils.share(getActivity(), albumBean?.album_title, albumBean?.sub_title,
                            App.getInstance().getShare(5) + "?ids=" + if (StringUtils.isBlank(albumBean!!.id)) albumBean?.album_id else albumBean!!.id
                            , albumBean?.cover, SHARE_MEDIA.QZONE)
                R.id.tv_qq ->
                    ShareUtils.share(getActivity(), albumBean?.album_title, albumBean?.sub_title,
                            App.getInstance().getShare(5) + "?ids=" + if (StringUtils.isBlank(albumBean!!.id)) albumBean?.album_id else albumBean!!.id
                            , albumBean?.cover, SHARE_MEDIA.QQ)
            }
        }
    }

    override fun initPresenter() {
        mPresenter = AlbumPresenter(this);
    }

    /**
     * Replaces the intent's bean with the fetched one, and any exception thrown while rebuilding
     * the views is dropped.
     */
    override fun onSuccess(bean: AlbumBean) {
        this.albumBean = bean;
        try {
            refreshView();
        } catch (ignored: Exception) {}
    }

    /**
     * The toggle reads the state from before the request: is_collection 1 with collections 10
     * becomes 0 and 9, and any other state becomes 1 with the count raised by one.
     */
    override fun onSuccess(bean: ResultBean<*>) {
        dismiss();
        showToast(bean.msg);
        if (albumBean != null && albumBean!!.is_collection == 1) {
            albumBean?.is_collection = 0
            albumBean?.collections = albumBean!!.collections - 1
        } else {
            albumBean?.is_collection = 1
            albumBean?.collections = albumBean!!.collections + 1
        }
        refreshCollection();
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss();
        showToast(message)
    }

    private lateinit var shareDialog: ShareDialog

    /**
     * Rebuilds the whole content from albumBean, with new fragment instances and a new pager
     * adapter each time.
     */
    private fun refreshView() {
        findViewById<TextView>(R.id.tv_des).setText(albumBean?.sub_title);
        ImageUtils.loadImage(findViewById<ImageView>(R.id.img_cover), albumBean?.cover, this)
        findViewById<TextView>(R.id.tv_title).setText(albumBean?.album_title);
        fragments.clear()
        desFragment = DesFragment.newInstance(albumBean!!.description)
        // The list fragment receives id, not album_id, together with album_type.
        albumListFragment = AlbumListFragment.newInstance(albumBean!!.id, albumBean!!.album_type)
        fragments.add(albumListFragment)
        fragments.add(desFragment)
        findViewById<ViewPager>(R.id.vp_content).adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        // album_type 2 selects the first title pair and any other value selects the second, and
        // the two pairs share the same second title.
        if (albumBean != null && albumBean!!.album_type == 2){
            findViewById<SlidingTabLayout>(R.id.stl_title).setViewPager(findViewById<ViewPager>(R.id.vp_content),arrayOf("音频","简介"))
        }else{
            findViewById<SlidingTabLayout>(R.id.stl_title).setViewPager(findViewById<ViewPager>(R.id.vp_content),arrayOf("视频","简介"))
        }
        refreshCollection()
    }

    /**
     * Shows the collected label when is_collection is 1 and the add label otherwise, each followed
     * by the count in parentheses, such as "(10)".
     */
    private fun refreshCollection() {
        if (null != albumBean && albumBean?.is_collection == 1) {
            findViewById<TextView>(R.id.tv_collection).text = "已收藏" + "(" + (albumBean?.collections) + ")"
        } else {
            findViewById<TextView>(R.id.tv_collection).text = "+收藏" + "(" + (albumBean?.collections) + ")"

        }
    }


}
