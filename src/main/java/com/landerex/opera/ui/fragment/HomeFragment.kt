/*
 * Hosts two child fragments, a video feed and a follow feed, in one container and switches between
 * them from two text tabs, also updating the status bar style, the music icon and whether the host
 * MainActivity may scroll. tabIndex holds the selected tab; setTabSelection creates each child on
 * first use and afterwards only hides and shows them in one transaction. The music button asks
 * FHomePresenter for a play list when logged in, and onSuccess then opens the audio details
 * screen, or shows a toast if the list is empty.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.support.v4.app.FragmentTransaction
import com.valvodor.homeland.utils.JumpUtils
import com.githang.statusbar.StatusBarCompat
import com.gyf.immersionbar.ImmersionBar
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.ui.presenter.FHomePresenter
import com.landerex.opera.ui.view.FHomeView
import com.landerex.opera.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<FHomePresenter>(), FHomeView {
    // Created lazily the first time tab 0 is selected, which init does.
    private var mainVideoFragment: MainVideoFragment? = null
    private var mainFollowFragment: MainFollowFragment? = null
    // Selected tab, -1 until the first selection so that setTabSelection(0) from init is not
    // skipped by its same-tab check.
    var tabIndex =-1

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initUI() {
        tv_video.setOnClickListener {
            setTabSelection(0)
            (activity as MainActivity).setCanScroll(true)
            img_music.setImageResource(R.drawable.playing_white)
        }
        // The follow tab needs a logged-in user; otherwise the login screen opens and the current
        // tab stays selected.
        tv_follow.setOnClickListener {
            val sPUtils = SPUtils.getInstance()
            if (!sPUtils.isLogin()) {
                JumpUtils.startLogin(activity as Context)
                return@setOnClickListener
            }
            (activity as MainActivity).setCanScroll(false)
            img_music.setImageResource(R.drawable.playing_red)
            setTabSelection(1)
        }
        tv_search.setOnClickListener {
            JumpUtils.startSearchHistory(activity as Context)
        }

        // The play list is only requested when logged in; the result is handled in onSuccess or
        // onFailed.
        rl_music.setOnClickListener {
            val sPUtils = SPUtils.getInstance()
            if (sPUtils.isLogin()) {
                mPresenter.getPlayList()
            } else {
                JumpUtils.startLogin(activity as Context)
            }
        }
    }

    override fun init() {
        setTabSelection(0)
    }

    override fun initPresenter() {
        mPresenter = FHomePresenter(this)
    }

    override fun onSuccess(result: List<AudioBean>) {
        if (result.isEmpty()) {
            showToast("暂无音频列表数据")
        } else {
            JumpUtils.startAudioDetails(activity as Context, "")
        }
    }

    override fun onFailed(code: Int, message: String?) {
        showToast(message)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the video fragment held in the container.
        mainVideoFragment!!.onResume()
    }
    fun refreshStatus(){
        try {
            // Tab 1 takes the white-text branch and every other value the black-text branch, each
            // setting ImmersionBar and StatusBarCompat together.
            if(tabIndex!=1){
                ImmersionBar.with(this)
                    .transparentStatusBar()
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)//黑色字体
                    .reset()
                    .init()
                StatusBarCompat.setLightStatusBar(activity!!.window,false)
            }else{
                ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)//白色字体
                    .fitsSystemWindows(true)
                    .reset()
                    .init()
                StatusBarCompat.setLightStatusBar(activity!!.window,true)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
    fun setVideo(isVideo:Boolean){
        try {
            mainVideoFragment!!.setVideo(isVideo)
        }catch (e: Exception){}
    }

    fun isVideo(): Boolean {

        return false
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video fragment whenever this fragment pauses.
        mainVideoFragment!!.pause()
    }
    /**
     * 根据传入的index参数来设置选项卡的选中状态
     *
     * @param index
     * 每个选项卡按钮对应的下标，0表示视频，1表示关注。
     */
    fun setTabSelection(index: Int) {
        // Reselecting the current tab returns early, so the status bar, text colours and fragments
        // stay as they are.
        if(tabIndex==index){
            return
        }
        // Set before refreshStatus, which reads it to pick the status bar style.
        tabIndex =index
        refreshStatus()
        // 开启一个Fragment事务
        val transaction = childFragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideFragments(transaction)
        when (index) {
            0 -> {// 当点击了视频tab时，改变文字颜色

                if (mainVideoFragment == null) {
                    // 如果MainVideoFragment为空，则创建一个并添加到界面上
                    mainVideoFragment = MainVideoFragment()
                    transaction.add(R.id.fl_container, mainVideoFragment!!)

                } else {
                    // 如果MainVideoFragment不为空，则直接将它显示出来
                    transaction.show(mainVideoFragment!!)
                    // onResume is called by hand here, since showing a hidden fragment does not by
                    // itself resume it.
                    mainVideoFragment!!.onResume()
                }
                tv_video.setTextColor(getColor(R.color.textColor_white))
                tv_follow.setTextColor(getColor(R.color.textColor_gray))
                // The video fragment gets setVideo(true) here and setVideo(false) in the follow
                // branch.
                mainVideoFragment!!.setVideo(true)
            }
            1 -> {// 当点击了关注tab时，改变文字颜色
                // Relies on tab 0 having been selected first, as init does, so the video fragment
                // already exists.
                mainVideoFragment!!.setVideo(false)
                if (mainFollowFragment == null) {
                    mainFollowFragment = MainFollowFragment()
                    transaction.add(R.id.fl_container, mainFollowFragment!!)
                } else {
                    transaction.show(mainFollowFragment!!)
                }
                tv_video.setTextColor(getColor(R.color.textColor_gray))
                tv_follow.setTextColor(getColor(R.color.textColor_default))
            }
        }
        // Commits even if the host's state has already been saved, in which case the change can be
        // lost on restore.
        transaction.commitAllowingStateLoss()
    }
    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private fun hideFragments(transaction:FragmentTransaction) {
        // Only fragments already created are hidden; a null one has not been added to the
        // container yet.
        if (mainVideoFragment != null) {
            transaction.hide(mainVideoFragment!!)
        }
        if (mainFollowFragment != null) {
            transaction.hide(mainFollowFragment!!)
        }
    }

}
