/*
 * Shows an artist's profile with a collapsing header and three tabbed pages. init reads the artist
 * id from the "jumpData" extra, starts the presenter's load and builds the album and works
 * fragments. onSuccess then adds the description fragment, attaches the pager and tab titles, and
 * shows the user-center link only when a user id exists. The app-bar listener switches the toolbar
 * between a transparent look and a white look as the header scrolls. A failed load shows a message
 * and closes the screen.
 */
package com.landerex.opera.ui.activity

import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.flyco.tablayout.SlidingTabLayout
import com.githang.statusbar.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.FamousBean
import com.landerex.opera.ui.fragment.ActorAlbumFragment
import com.landerex.opera.ui.fragment.ActorWorksFragment
import com.landerex.opera.ui.fragment.DesFragment
import com.landerex.opera.ui.presenter.ActorPresenter
import com.landerex.opera.ui.view.ActorView
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ShareDialog

import java.util.ArrayList

class ActorActivity : BaseActivity<ActorPresenter>(),ActorView {


    private lateinit var artistId:String
    /**
     * Holds the pager pages in tab order (album, works, description), which must match the three
     * titles given to the tab layout.
     */
    private val data = ArrayList<BaseFragment<*>>()
    private var isTop: Boolean = false
    private lateinit var actorAlbumFragment: ActorAlbumFragment
    private lateinit var actorWorksFragment: ActorWorksFragment
    private lateinit var desFragment: DesFragment
    /**
     * Stays null until onSuccess, so scrolling before the data arrives leaves the title empty.
     */
    private var famousBean:FamousBean? = null
    private var shareDialog: ShareDialog? = null


    override fun init() {
        setSupportActionBar(findViewById(R.id.toolbar_al))
        artistId = intent.getStringExtra("jumpData")
        mPresenter.getArtistInfo(artistId)
        // These two fragments need only the id, so they are built at once; the description
        // fragment waits for the loaded text.
        actorAlbumFragment = ActorAlbumFragment.newInstance(artistId)
        actorWorksFragment = ActorWorksFragment.newInstance(artistId)
    }

    override fun initUI() {
        // The offset is zero when the header is fully expanded and turns negative as it collapses.
        // At i = -160 the bar turns white with the artist name; at i = -100 it stays transparent.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (Math.abs(i) >= 150) {
                findViewById<Toolbar>(R.id.toolbar_al).setBackgroundColor(getMColor(R.color.white))
                StatusBarCompat.setStatusBarColor(getActivity(), getMColor(R.color.white))
                findViewById<TextView>(R.id.titleTv).text = famousBean?.artist_name
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.btn_back_gray)
            } else {
                findViewById<Toolbar>(R.id.toolbar_al).setBackgroundColor(getMColor(android.R.color.transparent))
                ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).reset().init()
                findViewById<TextView>(R.id.titleTv).text = ""
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.btn_back)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }


        // With only three pages, a limit of 3 keeps every tab's fragment alive while switching.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = 3

        findViewById<TextView>(R.id.tv_user_center).setOnClickListener {
            // The link is visible only after onSuccess found a non-blank user_id, which the
            // assertions rely on.
            JumpUtils.startUserCenter(getActivity(), famousBean!!.user_id!!)
        }
    }

    override fun initPresenter() {
        mPresenter = ActorPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_actor
    }

    override fun onSuccess(result: FamousBean) {
        this.famousBean = result
        findViewById<TextView>(R.id.tv_name).text = famousBean?.artist_name
        if (!StringUtils.isBlank(famousBean?.bgimg_url)) {
            ImageUtils.loadImage(findViewById<ImageView>(R.id.img_bg), famousBean?.bgimg_url, this)
        }
        // Pages are appended on each call, so one onSuccess per screen is expected.
        data.add(actorAlbumFragment)
        data.add(actorWorksFragment)
        desFragment = DesFragment.newInstance(result.description)
        data.add(desFragment)
        findViewById<ViewPager>(R.id.vp_content).adapter = DefaultPagerAdapter(supportFragmentManager, data)
        findViewById<SlidingTabLayout>(R.id.stl_title).setViewPager(findViewById<ViewPager>(R.id.vp_content), arrayOf("相关专辑", "参演作品", "演员信息"))
        if (StringUtils.isBlank(famousBean!!.user_id)) {
            findViewById<TextView>(R.id.tv_user_center).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_user_center).visibility = View.VISIBLE
        }
    }

    override fun onFailed(code: Int, message: String?) {
        showToast(message)
        // Closes the screen because the header and tabs are never filled after a failed load.
        close()
    }

}
