/*
 * Hosts a two-page ViewPager with a home fragment and a user-message fragment, and sends incoming
 * intents on to other screens. On creation and on each new intent, it reads a numeric notification
 * code with id extras and a deep-link URI's "type" and "id" query parameters. It then dispatches
 * through JumpUtils or asks MainPresenter for clip data. When the presenter succeeds, the clip
 * goes into ClipUtils and the video list opens. Back press returns from page 1 to page 0;
 * otherwise the app exits only when exit.isExit() is true.
 */
package com.landerex.opera

import android.Manifest
import android.content.Intent
import android.support.v4.view.ViewPager
import com.valvodor.homeland.utils.JumpUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzx.starrysky.StarrySky
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.service.PlayService
import com.landerex.opera.ui.fragment.MainFragment
import com.landerex.opera.ui.fragment.UserMessageFragment
import com.landerex.opera.ui.presenter.MainPresenter
import com.landerex.opera.ui.view.MainView
import com.landerex.opera.utils.AppManager
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.Exit
import com.landerex.opera.utils.SPUtils
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainPresenter>(), MainView {

    // Created in init; every method that dereferences it with !! relies on init having run first.
    private var homeFragment: MainFragment? = null
    private var messageFragment: UserMessageFragment? = null
    private val data = ArrayList<BaseFragment<*>>()
    // Notification code from the "jumpData" extra, where -1 means none was given.
    private var type = -1
    // Filled from the "data1" extra; jumpNotification passes it on as the clip or detail id.
    private var id1: String = ""
    private var id2: String = ""
    private val exit = Exit()


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initUI() {
    }

    override fun init() {
        type = intent.getIntExtra("jumpData", -1)
        // If an extra is missing, assigning the null platform value to a non-null String throws,
        // and the catch swallows it. The earlier values (empty at first) stay, and a missing
        // "data1" also skips reading "data2".
        try {
            id1 = intent.getStringExtra("data1")
            id2 = intent.getStringExtra("data2")

        } catch (e: Exception) {
        }
        homeFragment = MainFragment()
        messageFragment = UserMessageFragment()
        data.add(homeFragment!!)
        data.add(messageFragment!!)
        // The order of data.add fixes page 0 as home and page 1 as messages, which onPageSelected,
        // jumpNotification and onBackPressed depend on.
        vp_content.adapter = DefaultPagerAdapter(supportFragmentManager, data)
        vp_content.currentItem = 0
        // Both result callbacks are empty, so granting or denying changes nothing in this class.
        AndPermission.with(this)
            .runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .onGranted {

            }
            .onDenied {

            }
            .start()
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Page 0 reapplies a transparent status bar each time it is selected; page 1 refreshes
            // the message fragment.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        ImmersionBar.with(getActivity())
                            .transparentStatusBar()
                            .fitsSystemWindows(true)
                            .reset()
                            .init()
                    }
                    1 -> {
                        messageFragment!!.refreshUI()
                    }
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
        })
        // At startup, dispatch only happens for a real code; onNewIntent calls jumpNotification
        // unconditionally, where -1 matches no branch.
        if (type != -1) {
            jumpNotification()
        }
        urlJump(intent)
        // Runs on every init, so a recreated activity starts PlayService again.
        startService(Intent(this, PlayService::class.java))

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        type = intent.getIntExtra("jumpData", -1)
        try {
            id1 = intent.getStringExtra("data1")
            id2 = intent.getStringExtra("data2")

        } catch (e: Exception) {
        }
        jumpNotification()
        urlJump(intent)
    }

    // Codes 1 and 2 fetch clip info for id1, and codes 3, 4 and 7 switch to page 0 and select home
    // tab 2. Code 5 opens audio details only when logged in, and code 6 opens video details. Other
    // codes do nothing, and any exception is printed and ignored.
    private fun jumpNotification() {
        try {
            when (type) {
                1 -> {
                    mPresenter.getClipInfo(id1)
                }
                2 -> {
                    mPresenter.getClipInfo(id1)
                }
                3 -> {
                    if (vp_content.currentItem != 0) {
                        vp_content.setCurrentItem(0, true)
                    }
                    homeFragment!!.setTabSelection(2)
                }
                4 -> {
                    if (vp_content.currentItem != 0) {
                        vp_content.setCurrentItem(0, true)
                    }
                    homeFragment!!.setTabSelection(2)
                }
                5 -> {
                    if (SPUtils.getInstance().isLogin()) {
                        JumpUtils.startAudioDetails(getActivity(),id1)
                    }
                }
                6 -> {
                    JumpUtils.startVideoDetails(getActivity(),id1)
                }

                7 -> {
                    if (vp_content.currentItem != 0) {
                        vp_content.setCurrentItem(0, true)
                    }
                    homeFragment!!.setTabSelection(2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initPresenter() {
        mPresenter = MainPresenter(this)
    }

    fun refreshUserMessage(userId: String) {
        messageFragment!!.refreshUserMessage(userId)
    }

    fun setVPPosition(position: Int) {
        vp_content.setCurrentItem(position, true)
    }

    fun hideOrShowBottom(isShow: Boolean) {
        homeFragment!!.hideOrShowBottom(isShow)
    }

    fun setPosition(position: Int) {
    }

    override fun onResume() {
        super.onResume()
        // When logged out, a home tab index above 1 falls back to 0. For example, tab 2 chosen by
        // notification code 3 during init is reset to tab 0 when onResume follows.
        if (!SPUtils.getInstance().isLogin) {
            if (homeFragment != null) {
                if (homeFragment!!.getTabIndex() > 1) {
                    homeFragment!!.setTabSelection(0)
                }
            }
        }
    }

    fun setCanScroll(canScroll: Boolean) {
        vp_content.setCanScroll(canScroll)
    }

    override fun onBackPressed() {
        if (vp_content.currentItem == 1) {
            vp_content.setCurrentItem(0, true)
        } else {
            // The first press shows a toast and calls doExitInOneSecond; a press while isExit() is
            // true stops playback and exits the app.
            if (exit.isExit()) {
                StarrySky.with().stopMusic()
                AppManager.getAppManager().AppExit(this)
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            } else {
                showToast(R.string.exit_message)
                exit.doExitInOneSecond()
            }
        }
    }

    override fun onFailed(code: Int, message: String?) {
    }

    // The clip is stored as a one-element list, so index 0 passed to startVideoList refers to this
    // clip.
    override fun onSuccess(result: ClipBean) {
        val list = ArrayList<ClipBean>()
        list.add(result)
        ClipUtils.getInstance().setData(list)
        JumpUtils.startVideoList(getActivity(),0)
    }

    // The "type" query value "0" opens video details, and "1" opens audio details, or login when
    // logged out. "2" opens album details with an AlbumBean holding only the id, "3" opens the
    // user center, "4" fetches the clip through the presenter, and "5" opens activity details. A
    // missing URI or unknown type does nothing.
    private fun urlJump(intent:Intent){
        try {
            val uri = intent.data
            if (uri != null) {
               // This local string shadows the integer type field, so urlJump never changes the
               // notification code.
               val type = uri.getQueryParameter("type")
                val idJump = uri.getQueryParameter("id")

                when(type){
                    "0"->{
                        JumpUtils.startVideoDetails(getActivity(),idJump)
                    }
                    "1"->{
                        if (SPUtils.getInstance().isLogin) {
                            JumpUtils.startAudioDetails(getActivity(), idJump)
                        } else {
                            JumpUtils.startLogin(getActivity())
                        }
                    }
                    "2"->{
                        val bean=AlbumBean()
                        bean.id=idJump
                        JumpUtils.startAlbumDetails(getActivity(),bean)
                    }
                    "3"->{
                        JumpUtils.startUserCenter(getActivity(), idJump)
                    }

                    "4"->{
                        mPresenter.getClipInfo(idJump)
                    }

                    "5"->{
                        JumpUtils.startActivityDetails(getActivity(),idJump)
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
