/*
 * Hosts the opera section: a ViewPager holding three fixed tabs and then one tab per
 * server-provided TabBean, a title strip, and a drop-down tag menu that lists the same tabs in the
 * same order. Tab data comes from the presenter, which is asked in init and answers in onSuccess,
 * where pages, titles and menu entries are built together so their indexes line up. An animated
 * status icon follows playback through a StarrySky listener that is added in init and removed in
 * onDestroy. Tapping the icon loads the play list when logged in, otherwise it opens login.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v4.view.ViewPager
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.control.OnPlayerEventListener
import com.lzx.starrysky.provider.SongInfo
import com.landerex.opera.R
import com.landerex.opera.adapter.TagAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.TabBean
import com.landerex.opera.ui.presenter.FOperaPresenter
import com.landerex.opera.ui.view.FOperaView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_opera.*

class OperaFragment : BaseFragment<FOperaPresenter>(), FOperaView {

    private lateinit var tagAdapter: TagAdapter
    // Pages in title order: the three fixed fragments first, then one per TabBean.
    private val data = ArrayList<BaseFragment<*>>()
    private lateinit var anim: AnimationDrawable
    // Starts and stops the status animation as playback starts, pauses or stops; the other events
    // are ignored.
    private val listener = object : OnPlayerEventListener {
        override fun onMusicSwitch(songInfo: SongInfo) {}
        override fun onPlayerStart() { anim.start() }
        override fun onBuffering() {}
        override fun onPlayerPause() { anim.stop() }
        override fun onPlayCompletion(songInfo: SongInfo) {}
        override fun onPlayerStop() { anim.stop() }
        override fun onError(errorCode: Int, errorMsg: String) {}
    }

    override fun onResume() {
        super.onResume()
        // Brings the icon back in line with the player's current state every time the fragment
        // resumes.
        if (StarrySky.with().isPlaying()) anim.start() else anim.stop()
    }

    override fun initUI() {
        rl_tag.setOnClickListener {
            if (rl_menu.visibility == View.VISIBLE) rl_menu.visibility = View.GONE else rl_menu.visibility = View.VISIBLE
        }
        rl_menu.setOnClickListener { rl_menu.visibility = View.GONE }
        ll_search.setOnClickListener { JumpUtils.startSearchHistory(activity as Context) }
        // Keeps up to 10 pages on each side of the current one alive, so switching between tabs
        // does not recreate their fragments.
        vp_content.offscreenPageLimit = 10
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                rl_menu.visibility = View.GONE
            }
        })
        img_status.setOnClickListener {
            if (SPUtils.getInstance().isLogin()) {
                mPresenter.getPlayList()
            } else {
                JumpUtils.startLogin(activity as Context)
            }
        }
        // The image's drawable must be an AnimationDrawable, or this cast throws; turning off
        // one-shot makes it loop until stopped.
        anim = img_status.drawable as AnimationDrawable
        anim.isOneShot = false
        anim.start()
    }

    override fun init() {
        mPresenter.getOperaType()
        StarrySky.with().addPlayerEventListener(listener)
    }

    override fun initPresenter() {
        mPresenter = FOperaPresenter(this)
    }

    override fun onSuccess(result: List<TabBean>) {
        // A cast, not a copy, so the inserts below change the result list itself.
        val list = result as ArrayList<TabBean>
        val titles = ArrayList<String>().apply {
            add("推荐")
            add("名家")
            add("音频")
        }
        for (tabBean in list) {
            CommonUtils.print(tabBean.tab_name)
            titles.add(tabBean.tab_name)
        }
        data.add(TagCompilationFragment())
        data.add(TagFamousFragment())
        data.add(TagAlbumFragment())
        // Each extra tab is built from that TabBean's id, passed as a string, and its type.
        for (tabBean in list) data.add(TagOtherFragment.newInstance(tabBean.id.toString(), tabBean.type))
        vp_content.adapter = DefaultPagerAdapter(childFragmentManager, data)
        stl_title.setViewPager(vp_content, titles.toTypedArray())
        // Inserted at index 0 in reverse order, so the menu reads the three fixed titles in the
        // same order as the title strip, then the server tabs. Menu index i therefore equals tab
        // index i. The placeholders carry id 0 and type -1.
        list.add(0, TabBean(0, "音频", -1))
        list.add(0, TabBean(0, "名家", -1))
        list.add(0, TabBean(0, "推荐", -1))
        tagAdapter = TagAdapter(list)
        tagAdapter.setOnItemClickListener { _, i ->
            stl_title.currentTab = i
            rl_menu.visibility = View.GONE
        }
        rv_tag.adapter = tagAdapter
    }

    override fun onListSuccess(result: List<AudioBean>) {
        // An empty play list only shows a toast; otherwise audio details are opened with an empty
        // string argument.
        if (result.isEmpty()) showToast("暂无音频列表数据") else JumpUtils.startAudioDetails(activity as Context, "")
    }

    override fun onFailed(code: Int, message: String?) {
        showToast(message)
    }

    override fun onDestroy() {
        // Removed before the fragment is torn down, so later player events no longer reach this
        // fragment's animation.
        StarrySky.with().removePlayerEventListener(listener)
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.fragment_opera
}
