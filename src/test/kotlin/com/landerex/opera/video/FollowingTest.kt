/*
 * Drives the home tab's following sub-tab in Robolectric against the test server that TestSupport
 * holds. It checks the list of followed users, each user's clip strip, the suggested-users block,
 * paging and follow taps. Each test reaches the home feed through VideoScreens.feed with a
 * logged-in user, then switches sub-tab through openFollowing. Loading is asynchronous, so every
 * check on the list waits with waitUntil before reading rows. Follow taps are checked on screen
 * and in the server's follows table, so the screen and the stored data must agree.
 */
package com.landerex.opera.video

import android.app.ProgressDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.HomeFragment
import com.landerex.opera.ui.fragment.MainFollowFragment
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.video.VideoScreens.item
import com.landerex.opera.video.VideoScreens.rows
import com.landerex.opera.video.VideoScreens.rowsOf
import com.landerex.opera.video.VideoScreens.text
import com.landerex.opera.video.VideoScreens.texts
import com.liaoinstan.springview.widget.SpringView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** V2: the home tab's "关注" sub-tab. */
@RunWith(RobolectricTestRunner::class)
class FollowingTest {
    /**
     * Each test starts from TestSupport's reset state, and the fixed seeded counts asserted below
     * (six rows, seven suggestions) depend on it.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /** Taps the home tab's 关注 title and answers the Following list once it has loaded. */
    private fun openFollowing(main: MainActivity): View {
        // The following title is found as a sibling of the video title under their shared parent,
        // so both titles must stay in one ViewGroup of the home layout.
        val home = VideoScreens.fragment(main, HomeFragment::class.java).requireView()
        click((home.findViewById<View>(R.id.tv_video).parent as ViewGroup).findViewById(R.id.tv_follow))
        // The fragment is looked up after the click, so it must already be attached by then; the
        // returned root view may still be loading its data.
        return VideoScreens.fragment(main, MainFollowFragment::class.java).requireView()
    }

    /**
     * Each row's first text is taken as its name. A row with no text gives an empty string instead
     * of throwing, so the suggestions row still yields an entry.
     */
    private fun names(list: RecyclerView) = rows(list).map { texts(it).firstOrNull() ?: "" }

    /** The followed users are listed newest first with their clips; a clip opens the player list; a suggested user can be followed. */
    @Test
    fun followingListsFollowedUsersAndTheirClips() {
        // User "1" is the account seeded with followed users; the feed fragment returned as the
        // second value is not needed here.
        val (main, _) = VideoScreens.feed("1")
        val following = openFollowing(main)
        val list = following.findViewById<RecyclerView>(R.id.rv_follow)
        // Six adapter items means five followed-user rows plus one trailing row holding the
        // suggestions, which is why the suggestions are later read from rows(list).last().
        waitUntil("5 followed users and the suggestions") { list.adapter?.itemCount == 6 }
        // ll_follow is the nobody-followed block; it is hidden while followed users are listed.
        assertEquals(View.GONE, following.findViewById<View>(R.id.ll_follow).visibility)
        val first = item(list, 0)
        assertEquals("梅雪芳", text(first, R.id.tv_name))
        assertEquals("3作品", text(first, R.id.tv_works))
        // take(5) drops the trailing suggestions row, whose first text is not a user name.
        assertEquals(listOf("梅雪芳", "豫剧迷", "黄梅戏迷", "越剧小生", "程派票友"), names(list).take(5))

        val strip = rows(first.findViewById(R.id.rv_video))
        // A strip row holds several texts; the first one longer than three characters is taken as
        // the clip title, which skips short texts such as counts.
        assertEquals(listOf("梅派青衣水袖功", "霸王别姬 剑舞", "国潮戏韵 妆容"), strip.map { texts(it).first { t -> t.length > 3 } })
        // Tapping the second clip passes index 1 as the jumpData extra, and ClipUtils holds the
        // handed-over list, whose element 1 must be clip 19.
        click(strip[1])
        val intent = VideoScreens.started(main, VideoListActivity::class.java)
        assertEquals(1, intent.getIntExtra("jumpData", -1))
        assertEquals("19", (ClipUtils.getInstance().data[1] as ClipBean).clips_id)

        // The suggested users sit in a nested rv_user list inside the last row of the followed
        // list.
        val suggested = rows(rows(list).last().findViewById(R.id.rv_user))
        assertEquals("昆曲雅韵", text(suggested[0], R.id.tv_nickname))
        click(suggested[0].findViewById(R.id.tv_follow))
        // The count rises from 6 to 7, and the newly followed user then appears at position 0,
        // above the users followed earlier.
        waitUntil("the followed user listed") { list.adapter?.itemCount == 7 }
        // Exactly one follows row from user 1 to user 6 must exist, so a repeated tap or request
        // would fail this check.
        assertEquals(1, rowsOf("follows", "user_id" to 1, "follow_user_id" to 6).size)
        assertEquals("昆曲雅韵", text(item(list, 0), R.id.tv_name))
    }

    /** Following nobody, the tab suggests users; following one fills the list with that user's clips. */
    @Test
    fun nobodyFollowedSuggestsUsers() {
        // Unfollowing the author of the first feed clip leaves user "6" following nobody, as the
        // wait below confirms on the server.
        val (main, feed) = VideoScreens.feed("6")
        val clip = item(feed.requireView().findViewById(R.id.rv_video), 0)
        click(clip.findViewById(R.id.tv_follow))
        // The wait reads the server table rather than the button, so the tab opens only after the
        // unfollow is stored.
        waitUntil("梅韵 unfollowed") { rowsOf("follows", "user_id" to 6).isEmpty() }

        val following = openFollowing(main)
        val suggestions = following.findViewById<RecyclerView>(R.id.rv_user)
        // With nobody followed, the suggestions are shown in rv_user of the tab itself rather than
        // in a trailing row, and seven are expected.
        waitUntil("the suggested users") { suggestions.adapter?.itemCount == 7 }
        assertEquals(View.VISIBLE, following.findViewById<View>(R.id.ll_follow).visibility)
        // The suggestion is picked by nickname, not position, so a change in suggestion order does
        // not break the test.
        val meiyun = rows(suggestions).first { text(it, R.id.tv_nickname) == "梅韵" }
        click(meiyun.findViewById(R.id.tv_follow))

        val list = following.findViewById<RecyclerView>(R.id.rv_follow)
        // Both conditions must hold: at least one row and the empty-state block hidden. The ?: 0
        // makes a missing adapter count as no rows.
        waitUntil("梅韵 listed") { list.adapter?.itemCount ?: 0 >= 1 && following.findViewById<View>(R.id.ll_follow).visibility == View.GONE }
        assertEquals(1, rowsOf("follows", "user_id" to 6, "follow_user_id" to 1).size)
        assertEquals("梅韵", text(item(list, 0), R.id.tv_name))
        // The followed user's strip holds three clips, and the row's texts include a clip
        // description.
        assertEquals(3, (item(list, 0).findViewById<RecyclerView>(R.id.rv_video)).adapter!!.itemCount)
        assertTrue(texts(item(list, 0)).contains("今天学唱《贵妃醉酒》，海岛冰轮初转腾"))
    }

    /** A page of followed users leaves load more on until an empty page; a follow the server refuses closes its progress. */
    @Test
    fun loadMoreAndARefusedFollow() {
        val (main, _) = VideoScreens.feed("1")
        val following = openFollowing(main)
        val list = following.findViewById<RecyclerView>(R.id.rv_follow)
        // These are the same six rows as in the first test: five users plus the suggestions row.
        waitUntil("5 followed users and the suggestions") { list.adapter?.itemCount == 6 }
        val spring = following.findViewById<SpringView>(R.id.sp_content)
        // The footer, which is pull-up load more, is enabled after the first page.
        assertTrue(spring.isEnableFooter)
        // Scrolling to the last row and idling lets the list lay it out before the pull.
        list.scrollToPosition(5)
        TestSupport.idle(100)
        // Pulling up asks for page 2. The server has no more rows, so the footer turns off and the
        // count stays at 6.
        VideoScreens.pull(spring, down = false)
        waitUntil("the empty page 2") { !spring.isEnableFooter }
        assertEquals(6, list.adapter!!.itemCount)

        // 昆曲雅韵 has left before the tap: the follow fails.
        val suggested = rows(rows(list).last().findViewById(R.id.rv_user))[0]
        assertEquals("昆曲雅韵", text(suggested, R.id.tv_nickname))
        // Removing user 6 from the server's users table before the tap makes the follow request
        // fail.
        TestSupport.server.table("users").removeIf { it.get("id").asString == "6" }
        click(suggested.findViewById(R.id.tv_follow))
        // The progress dialog is taken right after the click, so it must be shown when the tap
        // happens and not after the reply.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is ProgressDialog)
        // On failure the progress must still close, and no follows row may be written.
        waitUntil("the progress closed") { !progress.isShowing }
        assertTrue(rowsOf("follows", "user_id" to 1, "follow_user_id" to 6).isEmpty())
    }
}
