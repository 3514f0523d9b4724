/*
 * Checks UserMessageFragment, the author's page on MainActivity's ViewPager page 1, against the
 * server data for the author of the clip on screen. VideoScreens.feed takes a user id, or null for
 * logged out, and returns MainActivity and the feed fragment. swipeToAuthor moves the pager to
 * page 1 and waits for the expected nickname before the page is used. Tabs, follow, chat, forward,
 * comment and share are then checked through list row counts, rowsOf on server tables, started
 * intents and TestSupport.lastToast.
 */
package com.landerex.opera.video

import android.support.v4.view.ViewPager
import android.view.View
import android.support.v7.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.ui.activity.ChatActivity
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.fragment.UserDynamicFragment
import com.landerex.opera.ui.fragment.UserLikeFragment
import com.landerex.opera.ui.fragment.UserMessageFragment
import com.landerex.opera.ui.fragment.UserWorksFragment
import com.landerex.opera.video.VideoScreens.rowsOf
import com.landerex.opera.video.VideoScreens.started
import com.landerex.opera.video.VideoScreens.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V3: swiping from the feed to MainActivity's page 1, the profile of the playing clip's author. */
@RunWith(RobolectricTestRunner::class)
class AuthorPageTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** Swipes left from the feed and answers the author's page once it shows the nickname. */
    private fun swipeToAuthor(main: MainActivity, nickname: String): android.view.View {
        // The pager item is set directly rather than by a drag gesture.
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        val page = VideoScreens.fragment(main, UserMessageFragment::class.java).requireView()
        // Waiting on the nickname both waits for the profile to arrive and tells which clip's
        // author is shown.
        waitUntil("the author's page") { text(page, R.id.tv_name) == nickname }
        return page
    }

    /**
     * This listOf hides kotlin's listOf inside the class. It finds the RecyclerView by id in cls's
     * fragment view and waits until the adapter reports exactly count rows.
     */
    private fun <T : android.support.v4.app.Fragment> listOf(main: MainActivity, cls: Class<T>, id: Int, count: Int): RecyclerView {
        val list = VideoScreens.fragment(main, cls).view!!.findViewById<RecyclerView>(id)
        // The message's itemCount is read once when the string is built, so it shows the count
        // before waiting, not at the end.
        waitUntil("$count rows in ${cls.simpleName}, got ${list.adapter?.itemCount}") { list.adapter?.itemCount == count }
        return list
    }

    /** After a swipe to the next clip, page 1 shows that clip's author: counts, works, moments and likes; follow and chat act. */
    @Test
    fun swipeShowsTheAuthorWithWorksMomentsAndLikes() {
        val (main, feed) = VideoScreens.feed("6")
        // The swipe moves the feed to its second clip, whose author the page must then show.
        VideoScreens.swipeUp(feed.requireView().findViewById(R.id.rv_video))
        val page = swipeToAuthor(main, "程派票友")
        assertEquals("4作品", text(page, R.id.tv_count_work))
        assertEquals("2粉丝", text(page, R.id.tv_count_fans))
        assertEquals("2关注", text(page, R.id.tv_count_follow))
        // The works tab is shown without a tab click and must list 4 rows, matching 4作品 above.
        listOf(main, UserWorksFragment::class.java, R.id.rv_works, 4)
        val tabs = page.findViewById<SlidingTabLayout>(R.id.stl_title)
        click(tabs.getTitleView(1))
        val moments = VideoScreens.fragment(main, UserDynamicFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv_content)
        // Elvis binds tighter than >, so a missing adapter counts as 0 rows; any row at all ends
        // the wait.
        waitUntil("the moments") { moments.adapter?.itemCount ?: 0 > 0 }
        val shown = VideoScreens.rows(moments).flatMap { VideoScreens.texts(it) }
        assertTrue(shown.any { it.contains("京胡伴奏练习") } && shown.any { it.contains("今天学唱《贵妃醉酒》") })
        click(tabs.getTitleView(2))
        listOf(main, UserLikeFragment::class.java, R.id.rv_content, 2)

        click(page.findViewById(R.id.tv_follow))
        waitUntil("the follow answered") { TestSupport.lastToast() == "关注成功" }
        // The follow row links logged-in user 6 to the author, id 2, the same id ChatActivity
        // receives below.
        assertEquals(1, rowsOf("follows", "user_id" to 6, "follow_user_id" to 2).size)
        // A second click on tv_follow undoes the follow and removes that row.
        click(page.findViewById(R.id.tv_follow))
        waitUntil("the unfollow answered") { TestSupport.lastToast() == "已取消关注" }
        assertTrue(rowsOf("follows", "user_id" to 6, "follow_user_id" to 2).isEmpty())

        click(page.findViewById(R.id.img_chat))
        val chat = started(main, ChatActivity::class.java)
        // jumpData carries the author's id and jumpData2 the nickname.
        assertEquals("2", chat.getStringExtra("jumpData"))
        assertEquals("程派票友", chat.getStringExtra("jumpData2"))
    }

    /** F7, C4: on the author's moments, 转发 and 评论 go through the page's own dialogs to the server. */
    @Test
    fun authorMomentsForwardAndComment() {
        val (main, _) = VideoScreens.feed("6")
        // With no swipe, the page shows the first clip's author.
        val page = swipeToAuthor(main, "梅韵")
        click(page.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(1))
        val moments = VideoScreens.fragment(main, UserDynamicFragment::class.java).requireView()
        click(TestSupport.row(moments, "推荐梅老师的水袖功").findViewById(R.id.tv_share))
        VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), "转给大家")
        // The forward is stored as a new moment by user 6 with is_forward 1 and the typed text as
        // its content.
        waitUntil("the forward") { rowsOf("moments", "user_id" to 6, "is_forward" to 1, "moment_content" to "转给大家").size == 1 }
        // 评论 sits in the moment's last row, below its comments.
        val rows = VideoScreens.rows(moments.findViewById(R.id.rv_content))
        // header is the first row showing the moment's text; from there the first row with
        // tv_comment_add holds that moment's comment button.
        val header = rows.indexOfFirst { VideoScreens.texts(it).any { t -> t.contains("推荐梅老师的水袖功") } }
        click(rows.drop(header).first { it.findViewById<View>(R.id.tv_comment_add) != null }.findViewById(R.id.tv_comment_add))
        VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), "水袖真好")
        // The comment is stored with kind moment and parent_id 0.
        waitUntil("the comment") { rowsOf("comments", "kind" to "moment", "content" to "水袖真好", "parent_id" to 0).size == 1 }
    }

    /** A share target picked before the author's profile has come shares nothing (and breaks nothing); once it shows, the page is shared. */
    @Test
    fun shareBeforeTheProfileHasCome() {
        TestSupport.login("6")
        val main = TestSupport.launch(MainActivity::class.java)
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        val page = VideoScreens.fragment(main, UserMessageFragment::class.java).requireView()
        // rl_share is clicked before the nickname has shown, so the profile may not have arrived
        // yet.
        click(page.findViewById(R.id.rl_share))
        val share = VideoScreens.dialog()
        click(share.findViewById(R.id.tv_wechat))
        // Picking a target closes the sheet even then, and no success toast appears.
        assertTrue(!share.isShowing)
        assertTrue(TestSupport.lastToast() != "分享成功")

        waitUntil("the author's page") { text(page, R.id.tv_name) == "梅韵" }
        // Only after the nickname shows does the same sequence end in the success toast.
        click(page.findViewById(R.id.rl_share))
        click(VideoScreens.dialog().findViewById(R.id.tv_wechat))
        waitUntil("the share reported") { TestSupport.lastToast() == "分享成功" }
    }

    /** Logged out, the page still shows; follow and chat open the login instead. */
    @Test
    fun loggedOutFollowAndChatOpenLogin() {
        val (main, _) = VideoScreens.feed(null)
        val page = swipeToAuthor(main, "梅韵")
        click(page.findViewById(R.id.tv_follow))
        started(main, LoginCodeActivity::class.java)
        click(page.findViewById(R.id.img_chat))
        started(main, LoginCodeActivity::class.java)
        // Follows of user 1 still number 7 after both clicks, so the logged-out clicks added no
        // follow.
        assertEquals(7, rowsOf("follows", "follow_user_id" to 1).size)
    }
}
