/*
 * Exercises VideoListActivity, the full-screen player of a handed-over clip list, in Robolectric.
 * The player list is reached from the following tab and from the user's own works. The tests cover
 * its action buttons, paged comments and replies, and the menu shown only on the user's own clips.
 * The playing helper is the gate every step passes: clip info loads asynchronously, so a bound row
 * is not yet ready to use. Results are checked on screen and in the server tables that setUp
 * resets before each test.
 */
package com.landerex.opera.video

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.HomeFragment
import com.landerex.opera.ui.fragment.MainFollowFragment
import com.landerex.opera.ui.fragment.MyWorksFragment
import com.landerex.opera.video.VideoScreens.item
import com.landerex.opera.video.VideoScreens.rows
import com.landerex.opera.video.VideoScreens.rowsOf
import com.landerex.opera.video.VideoScreens.started
import com.landerex.opera.video.VideoScreens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** V4 and V5: VideoListActivity, the full-screen player of a handed-over list of clips. */
@RunWith(RobolectricTestRunner::class)
class PlayerListTest {
    /**
     * The seeded likes, comments and clips that the assertions count on are restored by this reset
     * before every test.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /** The clip at [position] of the player list, once its clip info has come and it plays. */
    private fun playing(list: VideoListActivity, position: Int): View {
        // The list is read from the activity each time, so the helper works for any position the
        // list has been swiped to.
        val rv = list.findViewById<RecyclerView>(R.id.rv_video)
        // The wait is on the player's isPlaying, not on the row being bound, because a bound row
        // may still be waiting for its clip info.
        waitUntil("clip $position playing") {
            rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<IjkVideoView>(R.id.player)?.isPlaying == true
        }
        // By this point the view holder exists, so item returns at once.
        return item(rv, position)
    }

    /** V4: a clip of the Following tab opens the player list on it; like, the author, the opera, comments and share act. */
    @Test
    fun playerListPlaysTheClipAndItsButtonsAct() {
        val (main, _) = VideoScreens.feed("1")
        val home = VideoScreens.fragment(main, HomeFragment::class.java).requireView()
        // The following title is reached as a sibling of the video title, the same lookup
        // FollowingTest uses.
        click((home.findViewById<View>(R.id.tv_video).parent as ViewGroup).findViewById(R.id.tv_follow))
        val following = VideoScreens.fragment(main, MainFollowFragment::class.java).requireView()
        val users = following.findViewById<RecyclerView>(R.id.rv_follow)
        // The ?: 0 makes a missing adapter count as empty while the list loads.
        waitUntil("the followed users") { users.adapter?.itemCount ?: 0 > 0 }
        // This opens the second clip of the first followed user's strip, so the player list must
        // start at index 1, as playing(list, 1) expects.
        click(rows(item(users, 0).findViewById(R.id.rv_video))[1])

        val list = TestSupport.next(main, VideoListActivity::class.java)
        val clip = playing(list, 1)
        assertEquals("梅雪芳", text(clip, R.id.tv_name))
        assertEquals("霸王别姬 剑舞", text(clip, R.id.tv_des))
        // The menu button is hidden on another user's clip; myClipMenuHidesAndDeletes checks that
        // it is visible on the user's own clip.
        assertEquals(View.GONE, clip.findViewById<View>(R.id.img_more).visibility)

        // A seeded like makes the count 1, so the tap takes the like back: the count becomes 0 and
        // the likes row for clip 19 goes.
        assertEquals("1", text(clip, R.id.tv_fav))
        click(clip.findViewById(R.id.ll_fav))
        waitUntil("the like taken back") { text(clip, R.id.tv_fav) == "0" }
        assertTrue(rowsOf("likes", "kind" to "clip", "target_id" to 19).isEmpty())

        click(clip.findViewById(R.id.img_header))
        // The header and the opera icon each start a screen with a string jumpData extra. The
        // player list, by contrast, was opened with an int extra.
        assertEquals("8", started(list, UserCenterActivity::class.java).getStringExtra("jumpData"))
        click(clip.findViewById(R.id.img_see))
        assertEquals("2", started(list, VideoDetailsActivity::class.java).getStringExtra("jumpData"))

        click(clip.findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()
        assertEquals("0条评论", comments.findViewById<TextView>(R.id.tv_count).text.toString())
        // The comments dialog is dismissed before the share tap, so the next dialog() call is made
        // with the comments dialog closed.
        comments.dismiss()

        click(clip.findViewById(R.id.tv_share))
        click(VideoScreens.dialog().findViewById(R.id.tv_qq))
        // Only the toast shows that the share happened; nothing is stored on the server for it.
        waitUntil("the share reported") { TestSupport.lastToast() == "分享成功" }
    }

    /** Opens "我的" → works, taps the first of my clips and answers the player list (with its menu). */
    private fun myFirstClip(): Pair<MainActivity, VideoListActivity> {
        // The player menu needs the clip owner to be logged in, so user "1" logs in before the
        // launch.
        TestSupport.login("1")
        val main = TestSupport.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tv_tab_my))
        val works = VideoScreens.fragment(main, MyWorksFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_works)
        // The user's four seeded clips must be listed before the first one is tapped.
        waitUntil("my 4 clips") { works.adapter?.itemCount == 4 }
        click(rows(works)[0])
        return Pair(main, TestSupport.next(main, VideoListActivity::class.java))
    }

    /** C3 in the player list: with more than two pages (20 each) of comments, and of replies to one, each pull up shows the next page. */
    @Test
    fun commentsAndRepliesPageOn() {
        // The comments table is grown before the screen opens, so the first request already sees
        // the extra rows.
        val table = TestSupport.server.table("comments")
        // deepCopy keeps the seeded row unchanged while the copy gets a new id and content.
        fun copy(id: String) = table.first { it.get("id").asString == id }.deepCopy()
        // This adds 20 top-level copies of comment 21 with ids 901 to 920, making more than two
        // pages of 20.
        for (i in 1..20) table.add(copy("21").apply { addProperty("id", 900 + i); addProperty("content", "第${i}条评论") })
        // This adds 45 replies under comment 22 with ids 951 to 995. Three pages are needed, so
        // the 40th reply shows after one pull and the 45th after two.
        for (i in 1..45) table.add(copy("25").apply { addProperty("id", 950 + i); addProperty("parent_id", 22); addProperty("root_id", 22); addProperty("content", "第${i}条回复") })
        val (_, list) = myFirstClip()
        click(playing(list, 0).findViewById(R.id.ll_comment))
        val root = VideoScreens.dialog().window!!.decorView
        // Each triple holds a list, its SpringView and the texts expected after successive pulls.
        // One pull is made per text.
        for ((listId, springId, last) in listOf(Triple(R.id.rv_comment, R.id.sv_content, listOf("第1条评论", "唱得真好，韵味十足！")),
                Triple(R.id.rv_comment_one, R.id.sv_comment_one, listOf("第40条回复", "第45条回复")))) {
            // The replies list is reached only by tapping its comment, and its ll_comment panel
            // must be visible before pulling.
            if (listId == R.id.rv_comment_one) {
                click(TestSupport.row(root, "好一个贵妃醉酒", R.id.rv_comment))
                waitUntil("the replies panel") { root.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
            }
            for (text in last) {
                val rv = root.findViewById<RecyclerView>(listId)
                // The adapter can be set late, so the wait comes before any row is read or pulled.
                waitUntil("a page in") { rv.adapter != null }
                rows(rv)
                // Each pull up asks for the next page, and the row lookup then has to find that
                // page's expected text.
                VideoScreens.pull(root.findViewById(springId), down = false)
                TestSupport.row(root, text, listId)
            }
        }
    }

    /** V5: back on my first clip (from the next), its menu makes it visible to me only; on the next clip it deletes that one; the server holds both. */
    @Test
    fun myClipMenuHidesAndDeletes() {
        val (_, list) = myFirstClip()
        val rv = list.findViewById<RecyclerView>(R.id.rv_video)
        // The list starts playing clip 0, is swiped to clip 1 and back, and must play clip 0 again
        // with its menu still available.
        playing(list, 0)
        VideoScreens.swipeUp(rv)
        playing(list, 1)
        VideoScreens.swipeUp(rv, down = true)
        val clip = playing(list, 0)
        assertEquals("今天学唱《贵妃醉酒》，海岛冰轮初转腾", text(clip, R.id.tv_des))
        assertEquals(View.VISIBLE, clip.findViewById<View>(R.id.img_more).visibility)

        click(clip.findViewById(R.id.img_more))
        click(VideoScreens.dialog().findViewById(R.id.ll_access))
        val access = VideoScreens.dialog()
        // The access dialog offers exactly two options, in this order.
        assertEquals(listOf("全部可见", "仅自己可见"), VideoScreens.texts(access.window!!.decorView))
        // performItemClick(1) picks the second option, visible to me only.
        shadowOf(VideoScreens.find(access.window!!.decorView, ListView::class.java)).performItemClick(1)
        waitUntil("the visibility set") { TestSupport.lastToast() == "设置成功" }
        // Only clip 1's display becomes "2". Clip 6, which was swiped past, stays "1", so the
        // setting applies to the clip shown.
        assertEquals("2", rowsOf("clips", "id" to 1).single().get("display").asString)
        assertEquals("1", rowsOf("clips", "id" to 6).single().get("display").asString)

        VideoScreens.swipeUp(rv)
        val next = playing(list, 1)
        assertEquals("跟着老师练身段", text(next, R.id.tv_des))
        click(next.findViewById(R.id.img_more))
        click(VideoScreens.dialog().findViewById(R.id.ll_delete))
        // Deleting clip 6 removes its clips row and its moments rows, while clip 1 remains.
        waitUntil("the clip deleted") { rowsOf("clips", "id" to 6).isEmpty() }
        assertTrue(rowsOf("moments", "clips_id" to 6).isEmpty())
        assertEquals(1, rowsOf("clips", "id" to 1).size)
        // The adapter drops from 4 to 3, and the clip after the deleted one moves up to position
        // 1.
        waitUntil("the list without it") { rv.adapter?.itemCount == 3 }
        assertEquals("票友聚会清唱", text(item(rv, 1), R.id.tv_des))
    }
}
