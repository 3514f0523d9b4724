/*
 * Checks user 1's play list, kept in the fake server's playlist table, and how the audio screen
 * and the now-playing buttons act on it. The single test runs one path in order: now playing from
 * the opera and home tabs, opening an audio that joins the list, switching and deleting in the
 * list panel, clearing, then now playing with the list empty. playList() reads the server table
 * after each step, while StarrySky's nowPlayingSongId and isPlaying tell what the player holds.
 * Each step relies on the server state the steps before it leave.
 */
package com.landerex.opera.opera

import android.view.View
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.opera.OperaScreens.row
import com.landerex.opera.opera.OperaScreens.rows
import com.landerex.opera.opera.OperaScreens.started
import com.landerex.opera.opera.OperaScreens.text
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.fragment.HomeFragment
import com.lzx.starrysky.StarrySky
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** O3: my play list, kept on the server, and the now-playing buttons of the home and opera tabs. */
@RunWith(RobolectricTestRunner::class)
class PlayListTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Only user 1's rows count, and the ids are sorted as strings so insertion order does not
     * matter; adding 5 to 11, 17 and 3 reads back as 11, 17, 3, 5 because "3" sorts after "17".
     */
    private fun playList() = TestSupport.server.table("playlist")
        .filter { it.get("user_id").asString == "1" }.map { it.get("opera_id").asString }.sorted()

    @Test
    fun playListGrowsSwitchesDeletesAndEmpties() {
        // Logging in as user 1 before launching lets the screens load that user's list; playList()
        // filters on the same id.
        TestSupport.login("1")
        val (main, operaTab) = OperaScreens.openOperaTab()

        // Now playing (opera tab, then home tab) opens the list's current audio.
        TestSupport.click(operaTab.view!!.findViewById(R.id.img_status))
        // The opera tab's button starts AudioDetailsActivity with an empty jumpData rather than an
        // audio id; started() takes that intent off the queue, so the home tab's launch below is
        // the next one.
        assertEquals("", started(main, AudioDetailsActivity::class.java).getStringExtra("jumpData"))
        TestSupport.click(main.findViewById(R.id.tv_tab_home))
        val home = OperaScreens.mainFragment(main).childFragmentManager.fragments.first { it is HomeFragment }
        TestSupport.click(home.view!!.findViewById(R.id.rl_music))
        // Unlike started(), next() yields a running activity, so this screen loads and plays the
        // list's current audio, id 3.
        val current = TestSupport.next(main, AudioDetailsActivity::class.java)
        TestSupport.waitUntil("the list's current audio") { StarrySky.with().nowPlayingSongId == "3" }
        assertEquals("锁麟囊", current.findViewById<TextView>(R.id.tv_name).text.toString())
        current.finish()

        // Opening 四郎探母 puts it on my list; the panel switches track and deletes one.
        TestSupport.click(main.findViewById(R.id.tv_tab_opera))
        // openAudio goes through album row 1 of 音频 and then its row 1, which OperaScreens lists as
        // 四郎探母 with id 5.
        val audio = OperaScreens.openAudio(main, operaTab, 1)
        // Id 5 was not on the list before, so opening it adds it next to the three entries already
        // held for user 1, and it starts playing.
        assertEquals(listOf("11", "17", "3", "5"), playList())
        assertEquals("5", StarrySky.with().nowPlayingSongId)
        TestSupport.click(audio.findViewById(R.id.img_more))
        assertEquals(View.VISIBLE, audio.findViewById<View>(R.id.ll_list).visibility)
        // The panel shows all 4 entries with 四郎探母 at row 0, so its order differs from the sorted
        // playList().
        val list = rows(audio.findViewById(R.id.rv_audio), 4, "play list rows")
        assertEquals("四郎探母", text(row(list, 0), R.id.tv_title))
        // Row 2 is 天仙配, id 11; the wait is on the player switching, and only then is the screen's
        // name checked.
        TestSupport.click(row(list, 2))
        TestSupport.waitUntil("the chosen audio") { StarrySky.with().nowPlayingSongId == "11" }
        assertEquals("天仙配", audio.findViewById<TextView>(R.id.tv_name).text.toString())
        // Row 0 is still id 5, which is no longer playing, so the delete must drop it from the
        // server while 11 keeps playing.
        TestSupport.click(row(list, 0).findViewById(R.id.img_delete))
        TestSupport.waitUntil("the deletion") { playList() == listOf("11", "17", "3") }
        // The panel redraws with 3 rows and 锁麟囊, id 3, moves up to row 0.
        val left = rows(audio.findViewById(R.id.rv_audio), 3, "play list rows")
        assertEquals("锁麟囊", text(row(left, 0), R.id.tv_title))
        assertEquals("11", StarrySky.with().nowPlayingSongId)

        // Clearing empties the list on the server, stops the music and closes the screen.
        TestSupport.click(audio.findViewById(R.id.tv_clear))
        // Clearing finishes the screen, so isFinishing marks that the clear has run; the server
        // list and the player are checked afterwards.
        TestSupport.waitUntil("the list to be emptied") { audio.isFinishing }
        assertEquals(emptyList<String>(), playList())
        assertEquals(false, StarrySky.with().isPlaying)

        // With the list empty, now playing says so and opens nothing.
        TestSupport.click(main.findViewById(R.id.tv_tab_opera))
        TestSupport.click(operaTab.view!!.findViewById(R.id.img_status))
        // With nothing to play the button shows a toast instead, and a null peek means no new
        // intent was queued after those already taken.
        TestSupport.waitUntil("the empty list notice") { TestSupport.lastToast() == "暂无音频列表数据" }
        assertNull(shadowOf(main).peekNextStartedActivity())
    }
}
