/*
 * Tests the follow flows between users, following the UI and the server's tables as each follow or
 * unfollow is made. The flows cover the fans and follow lists reached from Me, a user's page, and
 * the author profile beside the home feed. Each test opens screens as a given user id through
 * Screens, taps with TestSupport.click and picks up the started activity with next. Asynchronous
 * loads and server replies are awaited with waitUntil before asserting, and server state is
 * checked through rowsOf on the "follows" and "users" tables.
 */
package com.landerex.opera.social

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.social.Screens.text
import com.landerex.opera.ui.activity.FansActivity
import com.landerex.opera.ui.activity.FollowActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.MyFragment
import com.landerex.opera.ui.fragment.UserDynamicFragment
import com.landerex.opera.ui.fragment.UserLikeFragment
import com.landerex.opera.ui.fragment.UserMessageFragment
import com.landerex.opera.ui.fragment.UserWorksFragment
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FollowTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * F1: 程派票友 follows back a fan from Me → fans list, opens that fan's page and unfollows there; the
     * button labels, the fan's counts and the server's follows follow each step. Then the author profile
     * beside the home feed (the first clip is 梅韵's) unfollows 梅韵.
     */
    @Test
    fun followAndUnfollowFromFansListUserPageAndAuthorProfile() {
        // Opens user "2" on tab 3. The Me counts arrive asynchronously, so both labels are awaited
        // before the fans count is tapped.
        val main = Screens.main("2", tab = 3)
        val me = Screens.fragment(main, MyFragment::class.java).requireView()
        waitUntil("my counts") { text(me, R.id.tv_count_fans) == "2粉丝" && text(me, R.id.tv_count_follow) == "2关注" }
        click(me.findViewById(R.id.tv_count_fans))
        val fans = next(main, FansActivity::class.java)
        val root = fans.window.decorView
        // Each row's tv_follow label reflects the follow state: 梅韵 is already followed back, 豫剧迷
        // is not yet.
        assertEquals("互相关注", row(root, "梅韵").findViewById<TextView>(R.id.tv_follow).text)
        assertEquals("关注", row(root, "豫剧迷").findViewById<TextView>(R.id.tv_follow).text)

        click(row(root, "豫剧迷").findViewById(R.id.tv_follow))
        waitUntil("the row to show the mutual follow") {
            row(root, "豫剧迷").findViewById<TextView>(R.id.tv_follow).text == "互相关注"
        }
        // The tap created exactly one follows row from user 2 to user 5.
        assertEquals(1, rowsOf("follows", "user_id" to 2, "follow_user_id" to 5).size)

        // Tapping the row itself, not its button, opens that user's page.
        click(row(root, "豫剧迷"))
        val page = next(fans, UserCenterActivity::class.java)
        val pageRoot = page.window.decorView
        waitUntil("豫剧迷's page") { text(pageRoot, R.id.tv_name) == "豫剧迷" }
        assertEquals("已关注", text(pageRoot, R.id.tv_follow))
        assertEquals("2粉丝", text(pageRoot, R.id.tv_count_fans))
        // Unfollowing on the page refreshes its fan count from 2 to 1 and switches the button
        // label back, both checked after the count changes.
        click(page.findViewById(R.id.tv_follow))
        waitUntil("the unfollow") { text(pageRoot, R.id.tv_count_fans) == "1粉丝" }
        assertEquals("关注", text(pageRoot, R.id.tv_follow))
        assertEquals("已取消关注", TestSupport.lastToast())
        // The server no longer has the user 2 → user 5 follow.
        assertTrue(rowsOf("follows", "user_id" to 2, "follow_user_id" to 5).isEmpty())

        // The author profile: the home feed's first clip is 梅韵's; one swipe to the left shows her.
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        // The author profile is a UserMessageFragment in the main pager, shown once the pager
        // moves to item 1.
        val author = Screens.fragment(main, UserMessageFragment::class.java).requireView()
        waitUntil("the author's profile") { text(author, R.id.tv_name) == "梅韵" }
        click(author.findViewById(R.id.tv_follow))
        // The server row and the toast are awaited separately, since neither is guaranteed when
        // the other appears.
        waitUntil("the unfollow") { rowsOf("follows", "user_id" to 2, "follow_user_id" to 1).isEmpty() }
        waitUntil("its toast") { TestSupport.lastToast() == "已取消关注" }
    }

    /**
     * F2: 梅韵 opens 程派票友's page from her follow list: name, signature, counters, works, moments and
     * likes as the server holds them; a work opens the player list; the work counter and share answer.
     */
    @Test
    fun userPageShowsProfileWorksMomentsLikesAndShares() {
        val page = Screens.userPageOf("1", "程派票友")
        val root = page.window.decorView
        assertEquals("4作品", text(root, R.id.tv_count_work))
        assertEquals("2关注", text(root, R.id.tv_count_follow))
        assertEquals("2粉丝", text(root, R.id.tv_count_fans))
        assertEquals("已关注", text(root, R.id.tv_follow))
        // The expected description comes from the server's row. An empty signature is shown as the
        // 暂无介绍 placeholder, so the test holds either way.
        val signature = rowsOf("users", "id" to 2).single().get("signature").asString
        assertEquals(if (signature.isEmpty()) "暂无介绍" else signature, text(root, R.id.tv_des))
        assertEquals(View.GONE, root.findViewById<View>(R.id.img_vip).visibility)

        val works = Screens.fragment(page, UserWorksFragment::class.java).requireView()
        // The works list loads asynchronously; its adapter count is awaited before a row is
        // tapped.
        waitUntil("4 works") { works.findViewById<RecyclerView>(R.id.rv_works).adapter?.itemCount == 4 }
        click(Screens.rows(works.findViewById(R.id.rv_works))[0])
        assertEquals(VideoListActivity::class.java.name, TestSupport.startedClass(page))
        // ClipUtils' shared data holds the clips handed to the player: user 2's four works. Both
        // sides are sorted, so order is not checked.
        assertEquals(listOf("2", "8", "14", "21").sorted(), ClipUtils.getInstance().data.map { it.clips_id }.sorted())

        // Tab 1 of the page holds the moments fragment and tab 2 the likes fragment.
        Screens.selectTab(root, 1)
        val moments = Screens.fragment(page, UserDynamicFragment::class.java).requireView()
        row(moments, "@梅韵 唱得真好，转给大家听听")
        Screens.selectTab(root, 2)
        val likes = Screens.fragment(page, UserLikeFragment::class.java).requireView()
        waitUntil("2 liked clips") { likes.findViewById<RecyclerView>(R.id.rv_content).adapter?.itemCount == 2 }

        // Tapping the works counter only shows a toast with the count; no screen opens.
        click(page.findViewById(R.id.tv_count_work))
        assertEquals("共有作品4个", TestSupport.lastToast())
        // Share opens a dialog; choosing tv_wechat there ends in a success toast that arrives
        // asynchronously.
        click(page.findViewById(R.id.rl_share))
        click(Screens.dialog().findViewById(R.id.tv_wechat))
        waitUntil("the share") { TestSupport.lastToast() == "分享成功" }
    }

    /**
     * F3: 梅韵's fans list (from Me) shows her seven fans; a row opens 昆曲雅韵, whose fans list is empty and
     * whose follow list shows 梅韵, whose row opens her page.
     */
    @Test
    fun fansAndFollowListsOpenTheirUsers() {
        val main = Screens.main("1", tab = 3)
        click(Screens.fragment(main, MyFragment::class.java).requireView().findViewById(R.id.tv_count_fans))
        val fans = next(main, FansActivity::class.java)
        row(fans.window.decorView, "昆曲雅韵")
        assertEquals("我的粉丝", text(fans.window.decorView, R.id.tv_toolbar_title))
        // Seven rows, one per fan of user 1.
        assertEquals(7, Screens.rowTexts(fans.window.decorView).size)
        click(row(fans.window.decorView, "昆曲雅韵"))
        // Chat tapped before the profile has arrived does nothing; once it shows, chat opens.
        val page = TestSupport.whileServerWaits {
            // Inside this block the server has not answered yet, so the page exists without its
            // profile. A null startedClass shows that the chat tap launched nothing. The page is
            // returned out of the block for the rest of the test.
            val page = next(fans, UserCenterActivity::class.java)
            click(page.findViewById(R.id.img_chat))
            assertNull(TestSupport.startedClass(page))
            page
        }
        waitUntil("昆曲雅韵's page") { text(page.window.decorView, R.id.tv_name) == "昆曲雅韵" }
        click(page.findViewById(R.id.img_chat))
        // The chat launch carries the viewed user's nickname in the jumpData2 extra.
        assertEquals("昆曲雅韵", shadowOf(page).nextStartedActivity.getStringExtra("jumpData2"))

        // The page stays usable after launching other screens, so its counters are tapped one
        // after another.
        click(page.findViewById(R.id.tv_count_fans))
        val none = next(page, FansActivity::class.java)
        waitUntil("the empty list") { Screens.texts(none.window.decorView).contains("暂无数据") }
        assertEquals("昆曲雅韵的粉丝", text(none.window.decorView, R.id.tv_toolbar_title))
        // An empty result switches the StatusLayout to its empty state, not only to the 暂无数据 text.
        assertEquals(StatusLayout.STATE_EMPTY, none.findViewById<StatusLayout>(R.id.sl_content).loadingState)

        click(page.findViewById(R.id.tv_count_follow))
        val follows = next(page, FollowActivity::class.java)
        click(row(follows.window.decorView, "梅韵"))
        assertEquals("昆曲雅韵的关注", text(follows.window.decorView, R.id.tv_toolbar_title))
        // 昆曲雅韵 follows exactly one user, 梅韵.
        assertEquals(1, Screens.rowTexts(follows.window.decorView).size)
        val her = next(follows, UserCenterActivity::class.java)
        waitUntil("梅韵's page") { text(her.window.decorView, R.id.tv_name) == "梅韵" }
    }

    /**
     * F4: 豫剧迷 leaves while 梅韵 looks at her follow and fans lists; a follow tap on that row is refused:
     * the progress closes, the server's message shows and each list stays.
     */
    @Test
    fun aRefusedFollowKeepsTheList() {
        // Both lists are opened from the same Me fragment before the removal, so each already
        // shows a row for 豫剧迷.
        val main = Screens.main("1", tab = 3)
        val me = Screens.fragment(main, MyFragment::class.java).requireView()
        click(me.findViewById(R.id.tv_count_follow))
        val follows = next(main, FollowActivity::class.java)
        row(follows.window.decorView, "豫剧迷")
        click(me.findViewById(R.id.tv_count_fans))
        val fans = next(main, FansActivity::class.java)
        row(fans.window.decorView, "豫剧迷")
        // Deleting user 5 on the server after the lists rendered leaves the rows on screen while
        // the server refuses any follow of that user.
        TestSupport.server.table("users").removeIf { it.get("id").asString == "5" }

        for (list in listOf(follows, fans)) {
            val root = list.window.decorView
            // Clearing the toasts keeps the second list's wait from passing on the first list's
            // toast.
            ShadowToast.reset()
            click(row(root, "豫剧迷").findViewById(R.id.tv_follow))
            waitUntil("the refusal") { TestSupport.lastToast() == "用户不存在" }
            // The progress shown for the tap is the latest dialog, and it is closed after the
            // refusal.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(StatusLayout.STATE_CONTENT, list.findViewById<StatusLayout>(R.id.sl_content).loadingState)
            // The refused tap neither reloads nor empties the list: the StatusLayout stays in
            // content state and the row is still there.
            assertTrue(Screens.rowTexts(root).any { it.contains("豫剧迷") })
        }
    }
}
