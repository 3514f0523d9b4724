package com.landerex.opera.social

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.adapter.FriendCircleAdapter
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.social.Screens.texts
import com.landerex.opera.ui.activity.FriendSelectActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.MessageFriendFragment
import com.landerex.opera.ui.fragment.UserDynamicFragment
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.widget.CommentDialog
import com.landerex.opera.widget.CommentSendDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MomentsTest {
    @Before
    fun setUp() = TestSupport.reset()

    private fun liked(header: View): Boolean =
        shadowOf(header.findViewById<TextView>(R.id.tv_like).compoundDrawables[0]).createdFromResId == R.mipmap.circle_like_select

    private fun <T : Dialog> showing(cls: Class<T>): T {
        var d: Dialog? = null
        waitUntil("a ${cls.simpleName}") {
            d = ShadowDialog.getShownDialogs().lastOrNull { cls.isInstance(it) && it.isShowing }
            d != null
        }
        return cls.cast(d)!!
    }

    private fun feed(userId: String): Pair<com.landerex.opera.MainActivity, View> {
        val main = Screens.main(userId, tab = 2)
        return main to Screens.fragment(main, MessageFriendFragment::class.java).requireView()
    }

    /**
     * F7 (moments feed): the message tab opens on 梅韵's friends' moments; the top clip plays inline; she
     * likes 程派票友's forward, opens the user a forward's header shows and a clip in the player, and forwards 越剧小生's clip to her moments
     * with a text and an @friend picked from her list.
     */
    @Test
    fun feedLikesPlaysAndForwards() {
        val (main, feed) = feed("1")
        val first = Screens.rows(feed.findViewById(R.id.rv_content))[0]
        waitUntil("the top clip playing inline") { first.findViewById<IjkVideoView>(R.id.player).isPlaying }
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.img_thumb).visibility)

        val forward = row(feed, "@梅韵 唱得真好，转给大家听听")
        assertTrue(!liked(forward))
        click(forward.findViewById(R.id.tv_like))
        waitUntil("the like") { rowsOf("likes", "kind" to "moment", "target_id" to 2, "user_id" to 1).size == 1 }
        waitUntil("the liked icon") { liked(row(feed, "@梅韵 唱得真好，转给大家听听")) }
        assertEquals("点赞成功", TestSupport.lastToast())

        // A forward's header opens the user it shows (梅韵 on her forward of 梅雪芳's clip).
        click(row(feed, "推荐梅老师的水袖功").findViewById(R.id.ll_user))
        waitUntil("the user page") { TestSupport.startedClass(main) == UserCenterActivity::class.java.name }
        assertEquals("1", shadowOf(main).nextStartedActivity.getStringExtra("jumpData"))

        click(row(feed, "@梅韵 唱得真好，转给大家听听").findViewById(R.id.img_player))
        waitUntil("the player list") { TestSupport.startedClass(main) == VideoListActivity::class.java.name }
        assertEquals(listOf("1"), ClipUtils.getInstance().data.map { it.clips_id })
        shadowOf(main).nextStartedActivity

        // Forward 越剧小生's forward of clip 7, with @程派票友 picked from the friend list.
        click(row(feed, "昆曲太美了").findViewById(R.id.tv_share))
        val share = showing(CommentSendDialog::class.java)
        click(share.findViewById(R.id.rl_at))
        val select = next(main, FriendSelectActivity::class.java)
        click(row(select.window.decorView, "程派票友"))
        assertTrue(select.isFinishing)
        shadowOf(main).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)
        TestSupport.idle(700)
        val box = showing(CommentSendDialog::class.java).findViewById<EditText>(R.id.et_content)
        assertEquals("@程派票友 ", box.text.toString())
        box.text.append("一起听昆曲")
        box.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil("the forward") { rowsOf("moments", "user_id" to 1, "clips_id" to 7, "is_forward" to 1).size == 1 }
        val moment = rowsOf("moments", "user_id" to 1, "clips_id" to 7, "is_forward" to 1).single()
        assertEquals("@程派票友 一起听昆曲", moment.get("moment_content").asString)
        assertEquals("2", moment.get("at_user_ids").asString)
        waitUntil("its toast") { TestSupport.lastToast() == "转发成功" }

        // The next forward, with no one picked, mentions no one.
        click(row(feed, "推荐梅老师的水袖功").findViewById(R.id.tv_share))
        Screens.send(showing(CommentSendDialog::class.java).findViewById(R.id.et_content), "再转一次")
        waitUntil("the second forward") { rowsOf("moments", "user_id" to 1, "moment_content" to "再转一次").size == 1 }
        assertEquals("", rowsOf("moments", "user_id" to 1, "moment_content" to "再转一次").single().get("at_user_ids").asString)
    }

    /** F7: the top clip plays again after a pull to refresh, and after 梅韵 left the app and came back once the list settles. */
    @Test
    fun topClipPlaysAgainAfterRefreshAndReturn() {
        TestSupport.login("1")
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.idle()
        click(app.get().findViewById(R.id.tv_tab_message))
        val feed = Screens.fragment(app.get(), MessageFriendFragment::class.java).requireView()
        val list = feed.findViewById<RecyclerView>(R.id.rv_content)
        fun topPlaying() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<IjkVideoView>(R.id.player)?.isPlaying == true
        waitUntil("the top clip playing") { topPlaying() }

        val before = list.adapter
        Screens.pull(feed.findViewById(R.id.sv_content), down = true)
        waitUntil("the list reloaded") { list.adapter !== before }
        waitUntil("the new top clip playing") { topPlaying() }

        app.pause().resume()
        TestSupport.idle()
        assertFalse(topPlaying())
        list.smoothScrollBy(0, 10)
        waitUntil("the top clip playing again") { topPlaying() }
    }

    /** F7: a moment whose clip, then the moment itself, has gone meanwhile: the tap's progress closes each time. */
    @Test
    fun tapsOnGoneItemsCloseTheirProgress() {
        val (main, feed) = feed("1")
        val header = row(feed, "昆曲太美了")
        TestSupport.server.table("clips").removeIf { it.get("id").asString == "7" }
        click(header.findViewById(R.id.img_player))
        val progress = ShadowDialog.getLatestDialog()
        waitUntil("the clip's progress closed") { !progress.isShowing }
        assertTrue(TestSupport.startedClass(main) == null)

        TestSupport.server.table("moments").removeIf { it.get("moment_content").asString == "昆曲太美了" }
        click(header.findViewById(R.id.tv_comment))
        waitUntil("the comments' progress closed") { !progress.isShowing }
    }

    /** C4: a comment on a forward with more than a page (20) of replies: a pull up in its reply panel adds the rest. */
    @Test
    fun repliesPageOnAForwardedClip() {
        val table = TestSupport.server.table("comments")
        val reply = table.first { it.get("id").asString == "32" }
        for (i in 1..20) table.add(reply.deepCopy().apply { addProperty("id", 900 + i); addProperty("content", "第${i}条回复") })
        val (_, feed) = feed("1")
        click(row(feed, "推荐梅老师的水袖功").findViewById(R.id.tv_comment))
        val dialog = showing(CommentDialog::class.java)
        click(row(dialog.window!!.decorView, "梅老师的水袖真绝", R.id.rv_comment))
        waitUntil("the replies panel") { dialog.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        val replies = dialog.findViewById<RecyclerView>(R.id.rv_comment_one)
        fun shown() = Screens.rows(replies).count { texts(it).any { t -> t.contains(Regex("第\\d+条回复")) || t.contains("是的，功夫深") } }
        waitUntil("a page of replies") { shown() == 20 }
        replies.scrollToPosition(replies.adapter!!.itemCount - 1)
        Screens.pull(dialog.findViewById(R.id.sv_comment_one), down = false)
        waitUntil("all 21 replies, got ${shown()}") { shown() == 21 }
    }

    /** F7 (moments feed): 程派票友 forwards his clip that has no title; 梅韵's feed shows the forward's text, its @ a link. */
    @Test
    fun forwardOfAnUntitledClipShowsItsText() {
        Screens.post("/clips/add_clips", "user_id" to 2, "video_url" to "http://example.com/v.mp4")
        val clip = rowsOf("clips", "user_id" to 2, "title" to "").single()
        Screens.post("/moment/add_forward", "user_id" to 2, "clips_id" to clip.get("id").asString, "moment_content" to "@梅韵 新练的一段，请指教", "at_user_ids" to 1)
        val (_, feed) = feed("1")
        assertEquals("@梅韵", Screens.link(row(feed, "@梅韵 新练的一段，请指教"), R.id.tv_content))
    }

    /**
     * F7 (a user's moments): on 程派票友's page 梅韵 likes a moment below the first (its icon follows, the
     * first one's stays) and forwards it to her own moments with a text.
     */
    @Test
    fun userMomentsLikeAndForward() {
        val page = Screens.userPageOf("1", "程派票友")
        Screens.selectTab(page.window.decorView, 1)
        val moments = Screens.fragment(page, UserDynamicFragment::class.java).requireView()
        row(moments, "@梅韵 唱得真好，转给大家听听")
        val list = moments.findViewById<RecyclerView>(R.id.rv_content)
        fun headers() = Screens.rows(list).filter { it.findViewById<View>(R.id.tv_like) != null }
        assertTrue(headers().size >= 2)
        assertTrue(headers().none { liked(it) })
        // The icons show the page owner's likes (the list is asked for as hers); the tap toggles 梅韵's like.
        val likes = rowsOf("likes", "user_id" to 1).size
        click(headers()[1].findViewById(R.id.tv_like))
        waitUntil("the like toggled") { rowsOf("likes", "user_id" to 1).size != likes }
        waitUntil("the liked icon") { liked(headers()[1]) }
        assertTrue(!liked(headers()[0]))

        val forwards = rowsOf("moments", "user_id" to 1, "is_forward" to 1).size
        click(headers()[1].findViewById(R.id.tv_share))
        Screens.send(showing(CommentSendDialog::class.java).findViewById(R.id.et_content), "转给大家")
        waitUntil("the forward") { rowsOf("moments", "user_id" to 1, "is_forward" to 1).size == forwards + 1 }
        val moment = rowsOf("moments", "user_id" to 1, "is_forward" to 1, "moment_content" to "转给大家").single()
        assertEquals("2", TestSupport.server.table("clips").first { it.get("id").asString == moment.get("clips_id").asString }.get("user_id").asString)
        waitUntil("its toast") { TestSupport.lastToast() == "转发成功" }
    }

    /** F7 (a user's moments, paging): 程派票友 has 25 moments; his page shows 20 and pulling up the other 5. */
    @Test
    fun userMomentsLoadTheNextPage() {
        val table = TestSupport.server.table("moments")
        val own = table.first { it.get("user_id").asString == "2" && it.get("is_forward").asInt == 0 }
        for (i in 1..20) table.add(own.deepCopy().apply { addProperty("id", 900 + i) })
        val page = Screens.userPageOf("1", "程派票友")
        Screens.selectTab(page.window.decorView, 1)
        val list = Screens.fragment(page, UserDynamicFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_content)
        fun shown() = (list.adapter as FriendCircleAdapter?)?.parentCount ?: 0
        waitUntil("a page of moments") { shown() == 20 }
        TestSupport.pullUp(list)
        waitUntil("all 25 moments") { shown() == 25 }
    }

    /**
     * C4 (a user's moments): 梅韵 taps 评论 under 程派票友's second moment (his clip 2), the list scrolls, and
     * her comment still goes to that clip, whose comments then show with the count raised; a comment's
     * replies (21) come a page at a time.
     */
    @Test
    fun userMomentsCommentGoesToTheTappedMoment() {
        val page = Screens.userPageOf("1", "程派票友")
        Screens.selectTab(page.window.decorView, 1)
        val moments = Screens.fragment(page, UserDynamicFragment::class.java).requireView()
        val list = moments.findViewById<RecyclerView>(R.id.rv_content)
        row(moments, "春秋亭一段")
        val rows = Screens.rows(list)
        val header = rows.indexOfFirst { texts(it).any { t -> t.contains("春秋亭一段") } }
        assertTrue(header > 0)
        click(rows.drop(header).first { it.findViewById<View>(R.id.tv_comment_add) != null }.findViewById(R.id.tv_comment_add))
        val box = showing(CommentSendDialog::class.java).findViewById<EditText>(R.id.et_content)
        list.smoothScrollBy(0, 1)
        TestSupport.idle(500)
        Screens.send(box, "春秋亭唱得好")
        waitUntil("the comment") { rowsOf("comments", "content" to "春秋亭唱得好").size == 1 }
        val stored = rowsOf("comments", "content" to "春秋亭唱得好").single()
        assertEquals("clip", stored.get("kind").asString)
        assertEquals("2", stored.get("target_id").asString)
        val dialog = showing(CommentDialog::class.java)
        val sheet = dialog.window!!.decorView
        row(sheet, "春秋亭唱得好", R.id.rv_comment)
        assertEquals("2条评论", dialog.findViewById<TextView>(R.id.tv_count).text.toString())

        val comments = TestSupport.server.table("comments")
        val top = comments.first { it.get("id").asString == "33" }
        for (i in 1..21) comments.add(top.deepCopy().apply { addProperty("id", 900 + i); addProperty("content", "第${i}条回复"); addProperty("parent_id", 33); addProperty("root_id", 33) })
        click(row(sheet, "程派韵味十足", R.id.rv_comment))
        val replies = sheet.findViewById<RecyclerView>(R.id.rv_comment_one)
        fun shown() = Screens.rowTexts(sheet, R.id.rv_comment_one).mapNotNull { Regex("第\\d+条回复").find(it)?.value }
        waitUntil("a page of replies") { shown().size == 20 }
        TestSupport.pullUp(replies)
        waitUntil("all 21 replies once each") { shown().size == 21 && shown().toSet().size == 21 }
    }

    /**
     * C4: on 梅韵's forward in the feed she opens the comments, likes 程派票友's comment, replies to it in
     * its reply panel and adds a comment of her own; the dialog's count and the inline comments follow.
     */
    @Test
    fun commentReplyAndLikeOnAForwardedClip() {
        val (_, feed) = feed("1")
        val header = row(feed, "推荐梅老师的水袖功")
        // One top comment (and its reply) so far: shown inline, no "view all" line yet.
        assertTrue(Screens.rowTexts(feed).none { it.contains("查看全部2条评论") })
        click(header.findViewById(R.id.tv_comment))
        val dialog = showing(CommentDialog::class.java)
        val sheet = dialog.window!!.decorView
        val comment = row(sheet, "梅老师的水袖真绝", R.id.rv_comment)
        val count = dialog.findViewById<TextView>(R.id.tv_count).text.toString()

        click(comment.findViewById(R.id.tv_like))
        waitUntil("the comment like") { rowsOf("likes", "kind" to "comment", "target_id" to 31, "user_id" to 1).size == 1 }
        waitUntil("the count shown") { texts(row(sheet, "梅老师的水袖真绝", R.id.rv_comment)).contains("1") }

        click(row(sheet, "梅老师的水袖真绝", R.id.rv_comment))
        val reply = row(sheet, "是的，功夫深", R.id.rv_comment_one)
        click(reply)
        Screens.send(showing(CommentSendDialog::class.java).findViewById(R.id.et_content), "水袖确实绝妙")
        waitUntil("the reply") { rowsOf("comments", "content" to "水袖确实绝妙").size == 1 }
        val stored = rowsOf("comments", "content" to "水袖确实绝妙").single()
        assertEquals("moment", stored.get("kind").asString)
        assertEquals("31", stored.get("root_id").asString)
        row(sheet, "水袖确实绝妙", R.id.rv_comment_one)

        click(dialog.findViewById(R.id.rl_comment_close))
        click(dialog.findViewById(R.id.et_content))
        Screens.send(showing(CommentSendDialog::class.java).findViewById(R.id.et_content), "水袖功夫了得")
        waitUntil("the comment") { rowsOf("comments", "content" to "水袖功夫了得", "parent_id" to 0).size == 1 }
        assertEquals("评论成功", TestSupport.lastToast())
        row(sheet, "水袖功夫了得", R.id.rv_comment)
        assertEquals("${count.removeSuffix("条评论").toInt() + 1}条评论", dialog.findViewById<TextView>(R.id.tv_count).text.toString())
        // The inline comments under the moment follow: two top comments now, one shown and a "view all" line.
        waitUntil("the inline comments refreshed") { Screens.rowTexts(feed).any { it.contains("查看全部2条评论") } }
        // The "view all" line opens the comments as well.
        dialog.dismiss()
        click(row(feed, "查看全部2条评论").findViewById(R.id.tv_comment_count))
        waitUntil("the comments again") { dialog.isShowing }
        row(sheet, "水袖功夫了得", R.id.rv_comment)
    }
}
