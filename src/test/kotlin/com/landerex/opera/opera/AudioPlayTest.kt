package com.landerex.opera.opera

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.opera.OperaScreens.opera
import com.landerex.opera.opera.OperaScreens.row
import com.landerex.opera.opera.OperaScreens.rows
import com.landerex.opera.opera.OperaScreens.started
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.fragment.AudioActorFragment
import com.landerex.opera.ui.fragment.AudioAppreciationFragment
import com.landerex.opera.ui.fragment.AudioLyricFragment
import com.lzx.starrysky.StarrySky
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** O2: an opera audio on AudioDetailsActivity, played through the StarrySky stand-in. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun audioPlaysWithTabsControlsAlbumsAndShare() {
        TestSupport.login("1")
        val (main, operaTab) = OperaScreens.openOperaTab()
        val audio = OperaScreens.openAudio(main, operaTab, 0)
        val player = StarrySky.with()
        val status = audio.findViewById<TextView>(R.id.tv_top_status)
        assertEquals("锁麟囊", audio.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("【京剧】锁麟囊", audio.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(player.isPlaying)
        assertEquals("3", player.nowPlayingSongId)
        assertEquals("播放中", status.text.toString())

        // Tapping the cover shows the appreciation, lyrics and cast tabs.
        TestSupport.click(audio.findViewById(R.id.ll_play))
        assertEquals(View.VISIBLE, audio.findViewById<View>(R.id.ll_message).visibility)
        assertEquals(listOf("赏析", "唱词", "演员表"), OperaScreens.titles(audio.findViewById<SlidingTabLayout>(R.id.stl_title)))
        fun page(cls: Class<*>) = audio.supportFragmentManager.fragments.lastOrNull { cls.isInstance(it) && it.view != null }
            ?.view?.findViewById<TextView>(R.id.tv_content)?.text.toString()
        assertEquals(opera("3", "plot"), page(AudioAppreciationFragment::class.java))
        assertEquals(opera("3", "lyrics"), page(AudioLyricFragment::class.java))
        assertEquals("程玉秋（国家一级演员）", page(AudioActorFragment::class.java))

        // Pause, play again, seek.
        TestSupport.click(audio.findViewById(R.id.img_status))
        assertEquals(false, player.isPlaying)
        assertEquals("已暂停", status.text.toString())
        TestSupport.click(audio.findViewById(R.id.img_status))
        assertTrue(player.isPlaying)
        assertEquals("播放中", status.text.toString())
        val seek = audio.findViewById<SeekBar>(R.id.sb_music)
        TestSupport.waitUntil("the seek bar's range") { seek.max == player.duration.toInt() }
        seek.progress = 60000
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        assertTrue(player.playingPosition in 60000..70000)

        // Next and previous follow the play list (3, 11, 17).
        TestSupport.click(audio.findViewById(R.id.img_next))
        TestSupport.waitUntil("the next audio") { player.nowPlayingSongId == "11" }
        assertEquals("天仙配", audio.findViewById<TextView>(R.id.tv_name).text.toString())
        TestSupport.waitUntil("the next audio's cast") { page(AudioActorFragment::class.java) == "严秋英（著名演员）" }
        TestSupport.click(audio.findViewById(R.id.img_pre))
        TestSupport.waitUntil("the previous audio") { player.nowPlayingSongId == "3" }
        TestSupport.click(audio.findViewById(R.id.img_pre))
        TestSupport.waitUntil("the last audio of the list") { player.nowPlayingSongId == "17" }
        assertEquals("牡丹亭·游园", audio.findViewById<TextView>(R.id.tv_name).text.toString())
        TestSupport.click(audio.findViewById(R.id.img_next))
        TestSupport.waitUntil("the first audio again") { player.nowPlayingSongId == "3" }

        // The related album opens; share goes out through the share stand-in.
        val albums = rows(audio.findViewById(R.id.rl_album), 1, "related albums")
        assertEquals("程派唱腔", OperaScreens.text(row(albums, 0), R.id.tv_title))
        TestSupport.click(row(albums, 0))
        assertEquals("2", (started(audio, AlbumActivity::class.java).getSerializableExtra("jumpData") as AlbumBean).id)
        TestSupport.click(audio.findViewById(R.id.rl_share))
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat))
        TestSupport.waitUntil("the share result") { TestSupport.lastToast() == "分享成功" }
    }
}
