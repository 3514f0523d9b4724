/*
 * Lets the user pick an audio clip from two swipeable pages, a finder page and a selected-clips
 * page, with a tab strip over them. setResult(path, musicId) hands the chosen clip back to the
 * calling screen as a result and closes this one.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.ui.fragment.AudioFindFragment
import com.landerex.opera.ui.fragment.AudioSelectedFragment
import com.landerex.opera.ui.presenter.AudioSelectPresenter
import com.landerex.opera.ui.view.AudioSelectView
import kotlinx.android.synthetic.main.activity_audio_select.*

class AudioSelectActivity : BaseActivity<AudioSelectPresenter>(), AudioSelectView {
    private lateinit var audioFindFragment: AudioFindFragment
    private lateinit var audioSelectedFragment: AudioSelectedFragment
    private val fragments = ArrayList<BaseFragment<*>>()
    override fun getLayoutId(): Int {
        return R.layout.activity_audio_select
    }

    override fun init() {
        audioFindFragment = AudioFindFragment()
        audioSelectedFragment = AudioSelectedFragment()
        fragments.add(audioFindFragment)
        fragments.add(audioSelectedFragment)
        // The limit is above the two pages, so neither fragment is torn down while the user swipes
        // between them.
        vp_content.offscreenPageLimit = 7
        vp_content.adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        stl_title.setViewPager(vp_content, arrayOf("发现音乐", "已选片段"))
    }

    override fun initPresenter() {
    }

    override fun initUI() {
        initToolbar()
        // Returning false leaves the keyboard action unconsumed, so the editor's default handling
        // still runs.
        et_content.setOnEditorActionListener { _, _, _ ->
            false
        }
    }

    // This overload differs from the platform setResult(Int, Intent), which it calls below.
    // Callers read the path from "jumpData" and the music id from "jumpData2".
    fun setResult(path: String, musicId: String) {
        val intent = Intent()
        intent.putExtra("jumpData", path)
        intent.putExtra("jumpData2", musicId)
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onFailed(code: Int, message: String?) {
    }
}
