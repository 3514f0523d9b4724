/*
 * Tests VideoDetailsActivity, the opera page opened from a feed clip's opera icon, in Robolectric.
 * It checks playback, description, artists, episodes, recommendations, collecting, and C1
 * comments: mentions, paging, likes and replies. openOpera leads every test to a loaded page, and
 * rowWith is the polling lookup used for comment rows that arrive asynchronously. Each action is
 * confirmed both on screen and in the server tables that TestSupport resets before each test.
 */
package com.landerex.opera.video

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.ui.activity.CollectionOperaActivity
import com.landerex.opera.ui.activity.FriendSelectActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.video.VideoScreens.item
import com.landerex.opera.video.VideoScreens.rows
import com.landerex.opera.video.VideoScreens.rowsOf
import com.landerex.opera.video.VideoScreens.text
import com.landerex.opera.video.VideoScreens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** V6 and C1: VideoDetailsActivity, opened from a feed clip's 看戏 link. */
@RunWith(RobolectricTestRunner::class)
class VideoPageTest {
    /**
     * The seeded comments, likes and collections counted below are restored by this reset before
     * every test.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /** Logs in, scrolls the feed to the clip at [position] and opens its opera; answers the page once loaded. */
    private fun openOpera(userId: String, position: Int, title: String): Pair<MainActivity, VideoDetailsActivity> {
        // The user is logged in through feed, so comments, likes and collections are stored for
        // this user id.
        val (main, feed) = VideoScreens.feed(userId)
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        // The list is scrolled first so that the row at [position] gets bound; item waits only for
        // binding and does not scroll.
        rv.scrollToPosition(position)
        click(item(rv, position).findViewById(R.id.img_see))
        val page = TestSupport.next(main, VideoDetailsActivity::class.java)
        // The title is matched by substring because it also carries a bracketed genre prefix, as
        // the full title asserted later shows.
        waitUntil("the video page of $title") { text(page.window.decorView, R.id.tv_title).contains(title) }
        return Pair(main, page)
    }

    /**
     * A row of the list with the given id whose text contains [content], waiting until one is
     * bound.
     */
    private fun rowWith(page: Activity, id: Int, content: String): View {
        var row: View? = null
        waitUntil("a row with $content") {
            // The list and its rows are read again on each poll, because the adapter may be set
            // late or the rows rebound after a reload.
            val rv = page.findViewById<RecyclerView>(id)
            // The match is a substring of any text in the row, so a short text also matches longer
            // comments that contain it.
            row = if (rv.adapter == null) null else rows(rv).firstOrNull { r -> texts(r).any { it.contains(content) } }
            row != null
        }
        return row!!
    }

    /** V6: the page plays the video and shows its description, artists, episodes and recommendations; another episode reloads it; collect toggles and shows in my collections. */
    @Test
    fun videoPageShowsTheOperaSwitchesEpisodeAndCollects() {
        val (main, page) = openOpera("6", 2, "梁祝·十八相送")
        val player = page.findViewById<IjkVideoView>(R.id.player)
        waitUntil("the video playing") { player.isPlaying }
        assertEquals("传统经典剧目，名家倾情演绎，唱腔婉转，身段优美。", text(page.window.decorView, R.id.tv_des).trim())
        assertEquals("【越剧】梁祝·十八相送", text(page.window.decorView, R.id.tv_title))
        assertEquals(listOf("袁晓芬", "尹桂兰"), rows(page.findViewById(R.id.rv_actor)).map { text(it, R.id.tv_name) })
        // The episode and recommendation rows use ids from com.landerex.R, a different R class
        // from the app's com.landerex.opera.R.
        assertEquals(listOf("梁祝·草桥结拜", "梁祝·十八相送", "梁祝·楼台会"), rows(page.findViewById(R.id.rv_all)).map { text(it, com.landerex.R.id.tv_title) })
        assertEquals(listOf("红楼梦·葬花", "五女拜寿"), rows(page.findViewById(R.id.rv_video)).map { text(it, com.landerex.R.id.tv_title) })

        // Tapping the third episode reloads the page in place, so the same page object then shows
        // the new title.
        click(rows(page.findViewById(R.id.rv_all))[2])
        waitUntil("episode 3 shown") { text(page.window.decorView, R.id.tv_title).contains("梁祝·楼台会") }
        assertEquals("0收藏", text(page.window.decorView, R.id.tv_collection))
        click(page.findViewById(R.id.tv_collection))
        waitUntil("the collection counted") { text(page.window.decorView, R.id.tv_collection) == "1收藏" }
        assertEquals("收藏成功", TestSupport.lastToast())
        // A single video collection row for user 6 and target 8 is stored.
        assertEquals(1, rowsOf("collections", "user_id" to 6, "kind" to "video", "target_id" to 8).size)

        click(main.findViewById(R.id.tv_tab_my))
        // The page stays in the back stack while the collections screen opens from the main
        // activity, so the same page can be used again afterwards.
        click(main.findViewById(R.id.collection_opera))
        val collections = TestSupport.next(main, CollectionOperaActivity::class.java)
        rowWith(collections, R.id.rv_content, "梁祝·楼台会")
        // Tapping collect again removes the collection, so user 6 has no video collections left.
        click(page.findViewById(R.id.tv_collection))
        waitUntil("the collection taken back") { text(page.window.decorView, R.id.tv_collection) == "0收藏" }
        assertTrue(rowsOf("collections", "user_id" to 6, "kind" to "video").isEmpty())

        click(rows(page.findViewById(R.id.rv_video))[0])
        // A recommendation opens another VideoDetailsActivity and hands its id as the string
        // jumpData extra.
        assertEquals("9", VideoScreens.started(page, VideoDetailsActivity::class.java).getStringExtra("jumpData"))
    }

    /** C1: an empty comment is not sent; a comment @-mentioning a friend picked in FriendSelectActivity is stored and the friend told. */
    @Test
    fun commentWithMentionAndEmptyRefused() {
        val (_, page) = openOpera("1", 0, "贵妃醉酒")
        // The seeded comment must be listed before the write dialog is opened.
        rowWith(page, R.id.rv_comment, "卧鱼这一段太见功夫了")
        click(page.findViewById(R.id.ll_comment_show))
        val write = VideoScreens.dialog()
        val field = write.findViewById<EditText>(R.id.et_content)
        VideoScreens.send(field, "")
        assertEquals("内容不能为空", TestSupport.lastToast())
        // The empty send stores nothing, so video 1 keeps its three seeded comments.
        assertEquals(3, rowsOf("comments", "kind" to "video", "target_id" to 1).size)

        click(write.findViewById(R.id.rl_at))
        // The request intent is captured so the picker's result can be fed back with
        // receiveResult, because Robolectric does not deliver activity results on its own.
        val request = shadowOf(page).peekNextStartedActivityForResult().intent
        val select = TestSupport.next(page, FriendSelectActivity::class.java)
        waitUntil("the friends to pick from") { select.findViewById<RecyclerView>(R.id.rv_content).adapter != null }
        click(rows(select.findViewById(R.id.rv_content)).first { texts(it).contains("越剧小生") })
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(select).resultIntent)
        // The picked friend is inserted as a mention followed by a space, and the write dialog has
        // to stay open.
        waitUntil("the mention in the comment") { write.isShowing && field.text.toString() == "@越剧小生 " }
        // The text is appended here instead of using VideoScreens.send, because its setText call
        // would replace the mention.
        field.append("一起看")
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)

        rowWith(page, R.id.rv_comment, "@越剧小生 一起看")
        val stored = rowsOf("comments", "kind" to "video", "target_id" to 1, "content" to "@越剧小生 一起看").single()
        // A parent_id of "0" marks a top-level comment.
        assertEquals("0", stored.get("parent_id").asString)
        // Mentioning user 3 stores one at-notice of type 1 that points to the new comment's id.
        assertEquals(1, rowsOf("notices", "user_id" to 3, "kind" to "at", "type" to 1, "comment_id" to stored.get("id").asString).size)
    }

    /** C1: with more than a page (20) of comments and of replies, each pull up shows the next page; a reply of the first page is then still liked in place. */
    @Test
    fun commentsAndRepliesPage() {
        val table = TestSupport.server.table("comments")
        fun copy(id: String) = table.first { it.get("id").asString == id }.deepCopy()
        for (i in 1..20) {
            // Comment copies of 27 get ids 901 to 920. Reply copies of 28 get ids 951 to 970, so
            // the 19th reply is id 969, the id checked at the end.
            table.add(copy("27").apply { addProperty("id", 900 + i); addProperty("content", "第${i}条评论") })
            table.add(copy("28").apply { addProperty("id", 950 + i); addProperty("content", "第${i}条回复") })
        }
        // Counting the copies and the seeded reply gives 21 replies, which matches the "展开21条回复"
        // row below.
        val (_, page) = openOpera("4", 0, "贵妃醉酒")
        rowWith(page, R.id.rv_comment, "第1条评论")
        // The scroll view is scrolled to its end before the pull up, so the footer can be pulled.
        page.findViewById<View>(R.id.nsv_content).scrollTo(0, Int.MAX_VALUE)
        VideoScreens.pull(page.findViewById(R.id.sv_content), down = false)
        click(rowWith(page, R.id.rv_comment, "展开21条回复").findViewById(R.id.tv_comment_count))
        waitUntil("the replies panel") { page.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        val replies = page.findViewById<RecyclerView>(R.id.rv_comment_one)
        rowWith(page, R.id.rv_comment_one, "第19条回复")
        replies.scrollToPosition(replies.adapter!!.itemCount - 1)
        // The replies list is scrolled to its last row first, then pulled up to load the 20th
        // reply.
        VideoScreens.pull(page.findViewById(R.id.sv_comment_one), down = false)
        rowWith(page, R.id.rv_comment_one, "第20条回复")
        click(rowWith(page, R.id.rv_comment_one, "第19条回复").findViewById(R.id.tv_comment_count))
        // The row is looked up again on each poll, since a like may rebind the row; the like has
        // to show as 1 on the first-page reply.
        waitUntil("the reply's like shown") { text(rowWith(page, R.id.rv_comment_one, "第19条回复"), R.id.tv_comment_count) == "1" }
        // The like has to be stored for reply id 969 by user 4.
        assertEquals(1, rowsOf("likes", "kind" to "comment", "target_id" to 969, "user_id" to 4).size)
    }

    /** C1: a comment is liked, replied to until its replies fold, the replies opened and one of them liked. */
    @Test
    fun likeReplyAndOpenReplies() {
        val (_, page) = openOpera("4", 0, "贵妃醉酒")
        // Liking comment 27 must show a count of 1 and store one like row for user 4.
        click(rowWith(page, R.id.rv_comment, "卧鱼这一段太见功夫了").findViewById(R.id.tv_like))
        waitUntil("the like counted") { text(rowWith(page, R.id.rv_comment, "卧鱼这一段太见功夫了"), R.id.tv_like) == "1" }
        assertEquals(1, rowsOf("likes", "kind" to "comment", "target_id" to 27, "user_id" to 4).size)

        // Each pass taps the comment to start a reply, sends it and checks its stored parent 26
        // and the notice for user 2.
        for (reply in listOf("说得好", "再顶一下")) {
            click(rowWith(page, R.id.rv_comment, "梅派经典，百听不厌"))
            VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), reply)
            waitUntil("the reply stored") { rowsOf("comments", "content" to reply).size == 1 }
            val stored = rowsOf("comments", "content" to reply).single()
            assertEquals("26", stored.get("parent_id").asString)
            assertEquals(1, rowsOf("notices", "user_id" to 2, "kind" to "comment", "comment_id" to stored.get("id").asString).size)
            // After the first reply its text is listed. After the second, the replies fold into a
            // "展开3条回复" link, the two new replies plus one seeded reply.
            rowWith(page, R.id.rv_comment, if (reply == "说得好") reply else "展开3条回复")
        }
        // The bottom bar then starts a top-level comment, not a reply to the comment tapped last.
        click(page.findViewById(R.id.ll_comment_show))
        VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), "好戏连台")
        waitUntil("the comment stored") { rowsOf("comments", "content" to "好戏连台").size == 1 }
        // A parent_id of "0" shows the comment was not stored as a reply to comment 26.
        assertEquals("0", rowsOf("comments", "content" to "好戏连台").single().get("parent_id").asString)

        click(rowWith(page, R.id.rv_comment, "展开3条回复").findViewById(R.id.tv_comment_count))
        waitUntil("the replies panel") { page.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        // The panel must hold exactly three rows with the reply texts, the two new replies and the
        // seeded one.
        assertEquals(3, rows(page.findViewById(R.id.rv_comment_one)).count { texts(it).any { t -> t.contains("说得好") || t.contains("再顶一下") || t.contains("同意") } })
        click(rowWith(page, R.id.rv_comment_one, "说得好").findViewById(R.id.tv_comment_count))
        val liked = rowsOf("comments", "content" to "说得好").single().get("id").asString
        // The reply's id is read from the server, so the like check does not depend on which id
        // the new reply was given.
        waitUntil("the reply liked") { rowsOf("likes", "kind" to "comment", "target_id" to liked).size == 1 }
    }
}
