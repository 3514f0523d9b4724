/*
 * Checks the recommended feed on MainActivity's home tab against the server data: paging and
 * refresh through the SpringView, like and follow on a clip, which clip pause and other actions
 * reach after swipes, the links on a clip row and the logged-out like. Each test gets MainActivity
 * and the feed fragment from VideoScreens.feed with a user id or null, reads rows of rv_video with
 * item and text, and checks tables with rowsOf. Started screens and toasts come from
 * VideoScreens.started and TestSupport.
 */
package com.landerex.opera.video

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.R
import com.landerex.opera.adapter.HomeVideoAdapter
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.MusicRelateActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.fragment.UserMessageFragment
import com.landerex.opera.video.VideoScreens.item
import com.landerex.opera.video.VideoScreens.rowsOf
import com.landerex.opera.video.VideoScreens.started
import com.landerex.opera.video.VideoScreens.text
import com.liaoinstan.springview.widget.SpringView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** V1: the recommended feed on MainActivity's home tab. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** The feed shows the server's clips newest first; a pull up at the last clip adds page 2, a pull down at the top reloads page 1. */
    @Test
    fun feedListsPagesAndRefreshes() {
        val (_, feed) = VideoScreens.feed(null)
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        val spring = feed.requireView().findViewById<SpringView>(R.id.sp_content)
        val first = item(rv, 0)
        assertEquals("梅韵", text(first, R.id.tv_name))
        assertEquals("今天学唱《贵妃醉酒》，海岛冰轮初转腾", text(first, R.id.tv_des))
        // The first page holds 20 clips.
        assertEquals(20, rv.adapter!!.itemCount)

        rv.scrollToPosition(19)
        // Scrolling to the last row and letting the list settle puts the pull up at the end of the
        // feed.
        TestSupport.idle(100)
        VideoScreens.pull(spring, down = false)
        // Page 2 adds 3 clips, 23 in all.
        waitUntil("page 2 of the feed") { rv.adapter!!.itemCount == 23 }
        // Row 20, the first of page 2, is scrolled to so it is laid out before item reads it.
        rv.scrollToPosition(20)
        assertEquals("四郎探母 叫小番", text(item(rv, 20), R.id.tv_des))

        rv.scrollToPosition(0)
        TestSupport.idle(100)
        VideoScreens.pull(spring, down = true)
        // The pull down replaces the list with page 1, back to 20 rather than adding to 23.
        waitUntil("the feed reloaded") { rv.adapter!!.itemCount == 20 }
        assertEquals("梅韵", text(item(rv, 0), R.id.tv_name))
    }

    /** On the clip swiped to, like (ll_fav, then a double tap on the clip) and follow toggle on the server, and its counts follow. */
    @Test
    fun likeAndFollowTheClipSwipedTo() {
        val (_, feed) = VideoScreens.feed("6")
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        VideoScreens.swipeUp(rv)
        val clip = item(rv, 1)
        assertEquals("程派票友", text(clip, R.id.tv_name))
        // tv_fav shows the like count, 2 before this like.
        assertEquals("2", text(clip, R.id.tv_fav))

        click(clip.findViewById(R.id.ll_fav))
        waitUntil("the like counted") { text(clip, R.id.tv_fav) == "3" }
        assertEquals(1, rowsOf("likes", "kind" to "clip", "target_id" to 2, "user_id" to 6).size)
        // The like also writes one like notice to the author, user 2, from user 6.
        assertEquals(1, rowsOf("notices", "user_id" to 2, "from_user_id" to 6, "kind" to "like").size)

        // A double tap on the like view takes the like back, and the count returns to 2.
        VideoScreens.doubleTap(clip.findViewById(R.id.like))
        waitUntil("the like taken back") { text(clip, R.id.tv_fav) == "2" }
        assertTrue(rowsOf("likes", "kind" to "clip", "target_id" to 2, "user_id" to 6).isEmpty())
        // Clip 1's 4 likes are untouched, so the toggle reached only clip 2.
        assertEquals(4, rowsOf("likes", "kind" to "clip", "target_id" to 1).size)

        assertEquals("关注", text(clip, R.id.tv_follow))
        click(clip.findViewById(R.id.tv_follow))
        waitUntil("the author followed") { text(clip, R.id.tv_follow) == "已关注" }
        assertEquals(1, rowsOf("follows", "user_id" to 6, "follow_user_id" to 2).size)
    }

    /** Pause acts on the clip on screen (clip 1, then clip 2); swiped back to clip 1, the author page and a comment act on clip 1. */
    @Test
    fun actionsActOnTheClipOnScreen() {
        val (main, feed) = VideoScreens.feed("6")
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        fun pauseAndResume(position: Int) {
            val player = item(rv, position).findViewById<IjkVideoView>(R.id.player)
            // Playback of the row on screen starts after the swipe, so this polls until its player
            // plays.
            waitUntil("clip ${position + 1} playing") { player.isPlaying }
            // The row's own pause button (the player's controller holds another of that id).
            val pause = (rv.findViewHolderForAdapterPosition(position) as HomeVideoAdapter.ContentViewHolder).img_pause
            click(pause)
            // One click on the row's img_pause pauses the player and the next resumes it.
            assertFalse(player.isPlaying)
            click(pause)
            assertTrue(player.isPlaying)
        }
        pauseAndResume(0)
        VideoScreens.swipeUp(rv)
        pauseAndResume(1)
        // down = true swipes back from clip 2 to clip 1.
        VideoScreens.swipeUp(rv, down = true)
        val clip = item(rv, 0)

        // The author page must follow the swipes and show clip 1's author before the pager returns
        // to the feed.
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        val author = VideoScreens.fragment(main, UserMessageFragment::class.java).requireView()
        waitUntil("clip 1's author") { text(author, R.id.tv_name) == "梅韵" }
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 0

        click(clip.findViewById(R.id.ll_comment))
        click(VideoScreens.dialog().findViewById(R.id.et_content))
        VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), "再来一段梅派")
        waitUntil("the comment stored") { rowsOf("comments", "content" to "再来一段梅派").size == 1 }
        // target_id 1 shows the comment went to clip 1, not to clip 2 swiped past earlier.
        assertEquals("1", rowsOf("comments", "content" to "再来一段梅派").single().get("target_id").asString)
    }

    /** The clip's author, comments, music and opera links act, and share goes through the share sheet. */
    @Test
    fun clipLinksAndShareAct() {
        val (main, feed) = VideoScreens.feed("6")
        val clip = item(feed.requireView().findViewById(R.id.rv_video), 0)

        click(clip.findViewById(R.id.img_header))
        // Each link opens its screen with 1 in jumpData: the author's UserCenterActivity,
        // MusicRelateActivity for the clip's music and VideoDetailsActivity.
        assertEquals("1", started(main, UserCenterActivity::class.java).getStringExtra("jumpData"))
        assertEquals("贵妃醉酒·海岛冰轮", text(clip, R.id.tv_audio_title))
        click(clip.findViewById(R.id.tv_audio_title))
        assertEquals("1", started(main, MusicRelateActivity::class.java).getStringExtra("jumpData"))
        click(clip.findViewById(R.id.img_see))
        assertEquals("1", started(main, VideoDetailsActivity::class.java).getStringExtra("jumpData"))

        click(clip.findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()
        assertEquals("25条评论", comments.findViewById<TextView>(R.id.tv_count).text.toString())
        // The comment dialog is only read for its count and dismissed before the share.
        comments.dismiss()

        click(clip.findViewById(R.id.img_share))
        val share = VideoScreens.dialog()
        click(share.findViewById(R.id.tv_wechat))
        // Picking WeChat reports success by toast and closes the sheet.
        waitUntil("the share reported") { TestSupport.lastToast() == "分享成功" }
        assertTrue(!share.isShowing)
    }

    /** Logged out, ll_fav opens the login and a double tap on the clip sends nothing. */
    @Test
    fun loggedOutLikeIsRefused() {
        val (main, feed) = VideoScreens.feed(null)
        val clip = item(feed.requireView().findViewById(R.id.rv_video), 0)
        click(clip.findViewById(R.id.ll_fav))
        // Logged out, ll_fav opens the login.
        started(main, LoginCodeActivity::class.java)
        VideoScreens.doubleTap(clip.findViewById(R.id.like))
        // Idle time lets any request from the double tap run; the count stays 4 and clip 1's likes
        // stay at 4.
        TestSupport.idle(500)
        assertEquals("4", text(clip, R.id.tv_fav))
        assertEquals(4, rowsOf("likes", "kind" to "clip", "target_id" to 1).size)
        // With the login start already taken by started, null here shows the double tap started
        // nothing.
        assertNull(shadowOf(main).peekNextStartedActivity())
    }
}
