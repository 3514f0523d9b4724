/*
 * Drives comments on audio 3 through AudioDetailsActivity while logged in as user 1. After each
 * step it checks both the screen and the server's comments, notices and likes tables. Comments are
 * entered in a dialog: send types into its field and fires the send editor action. The tree list
 * is addressed through header, which maps a top comment's number to its row via
 * BaseTreeAdapter.getIndex. Steps run in order, and each waits for the stored count to grow by
 * one, because later row indices assume the earlier replies are present.
 */
package com.landerex.opera.opera

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.opera.OperaScreens.row
import com.landerex.opera.opera.OperaScreens.rows
import com.landerex.opera.opera.OperaScreens.text
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.activity.FriendSelectActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** C2: comments on an opera audio (AudioDetailsActivity), as the server stand-in holds them. */
@RunWith(RobolectricTestRunner::class)
class AudioCommentTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Keeps only rows of kind audio aimed at target 3, the audio opened from row 0; two exist
     * before the test posts anything.
     */
    private fun comments(): List<JsonObject> = TestSupport.server.table("comments")
        .filter { it.get("kind").asString == "audio" && it.get("target_id").asString == "3" }

    /** Types into the comment dialog now shown and sends it with the keyboard's send key. */
    private fun send(typed: String) {
        val field = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content)
        // append adds to what the field already holds, so the @mention prefix set earlier stays in
        // front of the typed text.
        field.append(typed)
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    /** The comment list's header row (the top comment itself) of this comment. */
    private fun header(audio: AudioDetailsActivity, parent: Int): View {
        val list = audio.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_comment)
        // getIndex turns a top comment's number into its adapter position, and its reply rows
        // follow at later positions.
        return row(list, (list.adapter as BaseTreeAdapter).getIndex(parent))
    }

    @Test
    fun commentReplyMentionLikeAndReplies() {
        TestSupport.login("1")
        val (main, opera) = OperaScreens.openOperaTab()
        val audio = OperaScreens.openAudio(main, opera, 0)
        val list = rows(audio.findViewById(R.id.rv_comment), 3, "comment rows")
        assertEquals("春秋亭这段百听不厌", text(header(audio, 0), R.id.tv_content))

        // An empty comment is not sent; a comment is.
        TestSupport.click(audio.findViewById(R.id.ll_comment_show))
        send("")
        assertEquals("内容不能为空", TestSupport.lastToast())
        assertEquals(2, comments().size)
        send("唱得真好")
        // Five rows are expected after the new comment, which is listed first as header 0.
        TestSupport.waitUntil("the new comment listed") { list.adapter!!.itemCount == 5 && text(header(audio, 0), R.id.tv_content) == "唱得真好" }
        assertEquals("评论成功", TestSupport.lastToast())
        val mine = comments().last()
        assertEquals(listOf("唱得真好", "1", "0"), listOf(mine.get("content").asString, mine.get("user_id").asString, mine.get("root_id").asString))

        // A reply to the older comment (29), then one that @s a friend (梅雪芳, the first) picked on FriendSelectActivity.
        TestSupport.click(header(audio, 1))
        send("同感")
        TestSupport.waitUntil("the reply stored") { comments().size == 4 }
        // Header 1 is now the older comment 29, pushed down by the new one; a reply to it stores
        // 29 as both parent_id and root_id.
        assertEquals(listOf("同感", "29", "29"), comments().last().let { c -> listOf("content", "parent_id", "root_id").map { c.get(it).asString } })
        TestSupport.waitUntil("the reply listed") { list.adapter!!.itemCount == 6 }
        TestSupport.click(header(audio, 1))
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_at))
        // The pending start-for-result intent is kept so that the picked friend's result can be
        // handed back to the audio screen by hand.
        val request = shadowOf(audio).peekNextStartedActivityForResult().intent
        val select = TestSupport.next(audio, FriendSelectActivity::class.java)
        val friends = select.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_content)
        TestSupport.waitUntil("the friends") { friends.findViewHolderForAdapterPosition(0) != null }
        // getIndex(1) + 1 is the first row under the second group of the friend list.
        TestSupport.click(row(friends, (friends.adapter as BaseTreeAdapter).getIndex(1) + 1))
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // Robolectric does not pass results between activities, so the result that
        // FriendSelectActivity set is delivered to the audio screen with receiveResult.
        shadowOf(audio).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        TestSupport.waitUntil("the dialog back with the friend") {
            ShadowDialog.getLatestDialog().isShowing &&
                ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_content).text.startsWith("@梅雪芳")
        }
        send("一起听")
        TestSupport.waitUntil("the mention stored") { comments().size == 5 }
        // The stored content keeps the @ prefix, the parent stays 29, and at_user_ids holds the
        // friend's user id, 8.
        assertEquals(listOf("@梅雪芳 一起听", "29", "8"), comments().last().let { c -> listOf("content", "parent_id", "at_user_ids").map { c.get(it).asString } })
        // The mention also adds a notice of kind at for user 8 about item 3.
        assertTrue(TestSupport.server.table("notices").any { it.get("kind").asString == "at" && it.get("user_id").asString == "8" && it.get("item_id").asString == "3" })

        // The bottom bar then starts a top-level comment, not a reply to the comment tapped last.
        TestSupport.click(audio.findViewById(R.id.ll_comment_show))
        send("再听一遍")
        TestSupport.waitUntil("the comment stored") { comments().size == 6 }
        assertEquals(listOf("再听一遍", "0"), comments().last().let { c -> listOf("content", "parent_id").map { c.get(it).asString } })
        TestSupport.waitUntil("the comment listed") { text(header(audio, 0), R.id.tv_content) == "再听一遍" }

        // Comment 29 now has three replies, so its second reply row offers them all.
        fun more() = row(list, (list.adapter as BaseTreeAdapter).getIndex(2) + 2).findViewById<TextView>(R.id.tv_comment_count)
        // After the reload, the second reply row under comment 29, at getIndex(2) + 2, shows the
        // expand count once there are three replies.
        TestSupport.waitUntil("the list reloaded") { more().visibility == View.VISIBLE }
        assertEquals("展开3条回复", more().text.toString())

        // Liking the new comment; its count goes up.
        TestSupport.click(header(audio, 1).findViewById(R.id.tv_like))
        TestSupport.waitUntil("the like") { TestSupport.lastToast() == "点赞成功" }
        // The newest comment's header now shows a like count of 1, and a comment like by user 1 is
        // stored for its id.
        assertEquals("1", text(header(audio, 1), R.id.tv_like))
        assertTrue(TestSupport.server.table("likes").any { it.get("kind").asString == "comment" && it.get("target_id").asString == mine.get("id").asString && it.get("user_id").asString == "1" })

        // 展开3条回复 opens the replies panel.
        TestSupport.click(more())
        TestSupport.waitUntil("the replies panel") { audio.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        val replies = rows(audio.findViewById(R.id.rv_comment_one), 5, "reply panel rows")
        assertEquals("程派唱腔确实有味道", text(row(replies, 1), R.id.tv_content))
        assertEquals("@梅雪芳 一起听", text(row(replies, 3), R.id.tv_content))

        // In the panel: a reply to its first reply, then to that new fourth reply (the list above still
        // holds three), then a like on it; each reaches the reply chosen.
        fun id(content: String) = comments().first { it.get("content").asString == content }.get("id").asString
        // Clicking a panel row opens the reply dialog for that reply, and the new comment's
        // parent_id is that reply's id.
        TestSupport.click(row(replies, 1))
        send("说得对")
        TestSupport.waitUntil("the reply stored") { comments().size == 7 }
        assertEquals(id("程派唱腔确实有味道"), comments().last().get("parent_id").asString)
        rows(replies, 6, "reply panel rows")
        TestSupport.click(row(replies, 4))
        send("谢谢")
        TestSupport.waitUntil("the reply stored") { comments().size == 8 }
        assertEquals(id("说得对"), comments().last().get("parent_id").asString)
        rows(replies, 7, "reply panel rows")
        // In panel rows, tv_comment_count is clicked to like the reply and afterwards shows its
        // like count.
        TestSupport.click(row(replies, 4).findViewById(R.id.tv_comment_count))
        TestSupport.waitUntil("the like shown") { text(row(replies, 4), R.id.tv_comment_count) == "1" }
        assertTrue(TestSupport.server.table("likes").any { it.get("kind").asString == "comment" && it.get("target_id").asString == id("说得对") && it.get("user_id").asString == "1" })
    }
}
