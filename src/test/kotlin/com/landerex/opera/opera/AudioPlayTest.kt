/*
 * Checks audio playback on AudioDetailsActivity against the StarrySky player's state. The first
 * test opens audio 3 from the opera tab and walks through the cover tabs, pause and play across a
 * dropped connection, and seeking. It then steps next and previous through the three-item play
 * list with wrap-around, opens the related album and shares. The second test finishes and destroys
 * one audio screen before opening another. It then lets the track end and checks that the list
 * moves on by exactly one, with AudioUtils' index and id matching the player.
 */
package com.landerex.opera.opera

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import android.widget.SeekBar
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.app.App
import com.landerex.opera.utils.AudioUtils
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
import org.junit.Assert.assertFalse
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
        // Opening the audio starts playback at once, and the player's current id is the audio id,
        // 3.
        assertTrue(player.isPlaying)
        assertEquals("3", player.nowPlayingSongId)
        assertEquals("播放中", status.text.toString())

        // Tapping the cover shows the appreciation, lyrics and cast tabs.
        TestSupport.click(audio.findViewById(R.id.ll_play))
        assertEquals(View.VISIBLE, audio.findViewById<View>(R.id.ll_message).visibility)
        assertEquals(listOf("赏析", "唱词", "演员表"), OperaScreens.titles(audio.findViewById<SlidingTabLayout>(R.id.stl_title)))
        // Takes the last attached fragment of the class that has a view and returns its tv_content
        // text. When there is none it returns the string "null", so a wait on it just keeps
        // failing until the page exists.
        fun page(cls: Class<*>) = audio.supportFragmentManager.fragments.lastOrNull { cls.isInstance(it) && it.view != null }
            ?.view?.findViewById<TextView>(R.id.tv_content)?.text.toString()
        assertEquals(opera("3", "plot"), page(AudioAppreciationFragment::class.java))
        assertEquals(opera("3", "lyrics"), page(AudioLyricFragment::class.java))
        assertEquals("程玉秋（国家一级演员）", page(AudioActorFragment::class.java))

        // Pause; the connection drops (PlayService, which MainActivity started, hears it) and comes back; play
        // reconnects the player and goes on; seek.
        TestSupport.click(audio.findViewById(R.id.img_status))
        assertEquals(false, player.isPlaying)
        assertEquals("已暂停", status.text.toString())
        // The shadow lets the test change the active network, and the real network info is kept so
        // it can be restored.
        val net = shadowOf(audio.getSystemService(ConnectivityManager::class.java))
        val online = audio.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        net.setActiveNetworkInfo(null)
        // The connectivity broadcast is sent by hand after the network is cleared, and the wait
        // ends when App.isDisconnect turns true.
        audio.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestSupport.waitUntil("the lost connection noted") { App.getInstance().isDisconnect }
        net.setActiveNetworkInfo(online)
        // No broadcast follows the restore; isDisconnect is already false right after the play
        // tap, and playback then resumes.
        TestSupport.click(audio.findViewById(R.id.img_status))
        assertFalse(App.getInstance().isDisconnect)
        TestSupport.waitUntil("playing again") { player.isPlaying }
        assertEquals("播放中", status.text.toString())
        val seek = audio.findViewById<SeekBar>(R.id.sb_music)
        // seek.max has to match the player's duration before seeking; 60000 is then a position in
        // the same units.
        TestSupport.waitUntil("the seek bar's range") { seek.max == player.duration.toInt() }
        seek.progress = 60000
        // The screen's listener is driven by hand with onStopTrackingTouch after the progress is
        // set. The position must then land in 60000..70000, leaving room for playback to advance.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        assertTrue(player.playingPosition in 60000..70000)

        // Next and previous follow the play list (3, 11, 17).
        TestSupport.click(audio.findViewById(R.id.img_next))
        TestSupport.waitUntil("the next audio") { player.nowPlayingSongId == "11" }
        assertEquals("天仙配", audio.findViewById<TextView>(R.id.tv_name).text.toString())
        TestSupport.waitUntil("the next audio's cast") { page(AudioActorFragment::class.java) == "严秋英（著名演员）" }
        TestSupport.click(audio.findViewById(R.id.img_pre))
        TestSupport.waitUntil("the previous audio") { player.nowPlayingSongId == "3" }
        // Previous from the first item wraps to the last, 17, and next from there wraps back to 3.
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

    /** O2, O3: only the audio screen on show follows the player: a closed one's listener is gone, so a track's end moves the list on once. */
    @Test
    fun trackEndMovesOnOnceAfterAnEarlierScreenClosed() {
        TestSupport.login("1")
        val (main, operaTab) = OperaScreens.openOperaTab()
        val first = OperaScreens.openAudio(main, operaTab, 0)
        first.finish()
        // finish alone leaves the Robolectric activity undestroyed, so onDestroy is called by hand
        // before the second screen opens.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first)
        val audio = OperaScreens.openAudio(main, operaTab, 1)
        val player = StarrySky.with()
        TestSupport.waitUntil("四郎探母 playing") { player.nowPlayingSongId == "5" && player.isPlaying }
        TestSupport.click(audio.findViewById(R.id.img_more))
        val list = rows(audio.findViewById(R.id.rv_audio), 4, "play list rows")
        // The title of row 1 in the play list is the track expected once the current one ends.
        val next = OperaScreens.text(row(list, 1), R.id.tv_title)
        // Seeking to half a second before the end lets the track finish on its own.
        player.seekTo(player.duration - 500)
        TestSupport.waitUntil("the next track") { audio.findViewById<TextView>(R.id.tv_name).text.toString() == next }
        // A further second passes before the checks, so any later extra advance would show: the
        // index must still be 1 and the name unchanged.
        TestSupport.idle(1000)
        assertEquals(1, AudioUtils.getInstance().current)
        assertEquals(next, audio.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(AudioUtils.getInstance().currentId, player.nowPlayingSongId)
    }
}
