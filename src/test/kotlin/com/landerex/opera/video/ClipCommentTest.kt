/*
 * Tests the comment dialogs of home-feed clips against the server's comments, likes and notices
 * tables. Each test opens the feed as a user through VideoScreens.feed and taps a clip's
 * ll_comment to get the comment dialog. commentRow then polls a list in that dialog until a row's
 * texts contain the wanted content. Writing goes through a second dialog opened from et_content or
 * from a row and filled by VideoScreens.send or by IME action. Results are read with rowsOf and
 * from counts shown in the dialog.
 */
package com.landerex.opera.video

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.ui.activity.FriendSelectActivity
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
import org.robolectric.shadows.ShadowDialog

/** C3: comments on a short clip of the home feed, through CommentDialog and CommentSendDialog. */
@RunWith(RobolectricTestRunner::class)
class ClipCommentTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Looks the list up again on each poll, since the dialog's RecyclerView may be missing or have
     * no adapter yet; the row found by the last poll is returned.
     */
    private fun commentRow(dialog: Dialog, listId: Int, content: String): View {
        var row: View? = null
        waitUntil("a comment row with $content") {
            val rv = dialog.findViewById<RecyclerView>(listId)
            row = if (rv?.adapter == null) null else rows(rv).firstOrNull { r -> texts(r).any { it.contains(content) } }
            row != null
        }
        return row!!
    }

    /** On the clip swiped to: an empty comment is not sent; a comment with a friend @-picked in FriendSelectActivity is stored and the friend told. */
    @Test
    fun commentWithMentionAndEmptyRefused() {
        val (main, feed) = VideoScreens.feed("2")
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        VideoScreens.swipeUp(rv)
        // item(rv, 1) is the clip the swipe reached, target_id 2 in the checks below.
        click(item(rv, 1).findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()
        // tv_count is read from the window's decor view because text takes a View.
        assertEquals("1条评论", text(comments.window!!.decorView, R.id.tv_count))

        click(comments.findViewById(R.id.et_content))
        val write = VideoScreens.dialog()
        val field = write.findViewById<EditText>(R.id.et_content)
        // Text of only blanks is refused with a toast, the write dialog stays up and clip 2 keeps
        // its single comment.
        VideoScreens.send(field, "  ")
        assertEquals("内容不能为空", TestSupport.lastToast())
        assertTrue(write.isShowing)
        assertEquals(1, rowsOf("comments", "kind" to "clip", "target_id" to 2).size)
        // Clearing the blanks lets the picked mention below fill the field as exactly "@越剧小生 ".
        field.setText("")

        click(write.findViewById(R.id.rl_at))
        // The pending start-for-result is read first so its intent can be handed to receiveResult
        // with the picker's result.
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        val select = TestSupport.next(main, FriendSelectActivity::class.java)
        val friendList = select.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil("the friends to pick from") { friendList.adapter != null }
        // texts(it).contains needs a text equal to the name, unlike the substring matches used
        // elsewhere.
        click(rows(friendList).first { texts(it).contains("越剧小生") })
        assertTrue(select.isFinishing)
        // The picker's result intent is delivered to main by hand with RESULT_OK.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(select).resultIntent)
        waitUntil("the mention in the comment") { write.isShowing && field.text.toString() == "@越剧小生 " }
        field.append("快来听")
        // Sending by the IME action keeps the mention and the appended words together in one
        // comment.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)

        // The count in the dialog going from 1 to 2 shows the list took the new comment.
        waitUntil("the comment listed") { text(comments.window!!.decorView, R.id.tv_count) == "2条评论" }
        commentRow(comments, R.id.rv_comment, "@越剧小生 快来听")
        val stored = rowsOf("comments", "kind" to "clip", "target_id" to 2, "user_id" to 2, "content" to "@越剧小生 快来听").single()
        assertEquals("0", stored.get("parent_id").asString)
        // at_user_ids holds 3, the picked friend, and user 3 gets one at notice tied to the new
        // comment's id.
        assertEquals("3", stored.get("at_user_ids").asString)
        assertEquals(1, rowsOf("notices", "user_id" to 3, "kind" to "at", "type" to 3, "comment_id" to stored.get("id").asString).size)
    }

    /** A comment is liked (not the clip), its replies opened, a reply written and liked; back in the list the comment's like is taken back; the server holds each. */
    @Test
    fun likeOpenRepliesReplyAndLikeTheReply() {
        val (_, feed) = VideoScreens.feed("6")
        click(item(feed.requireView().findViewById(R.id.rv_video), 0).findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()

        val cheer = commentRow(comments, R.id.rv_comment, "加油")
        // The clip like count is taken first so the later check shows liking the comment left clip
        // likes alone.
        val clipLikes = rowsOf("likes", "kind" to "clip", "user_id" to 6).size
        click(cheer.findViewById(R.id.tv_like))
        // The row is looked up again on each poll so a rebound list is read fresh; 21 is the 加油
        // comment's id.
        waitUntil("the comment like counted") { text(commentRow(comments, R.id.rv_comment, "加油"), R.id.tv_like) == "1" }
        assertEquals(1, rowsOf("likes", "kind" to "comment", "target_id" to 21, "user_id" to 6).size)
        assertEquals(clipLikes, rowsOf("likes", "kind" to "clip", "user_id" to 6).size)

        // Tapping the row body, not its like, opens the replies panel ll_comment.
        click(commentRow(comments, R.id.rv_comment, "加油"))
        waitUntil("the replies panel") { comments.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        // The panel's rv_comment_one lists 加油 too; tapping it opens a write dialog for a reply.
        click(commentRow(comments, R.id.rv_comment_one, "加油"))
        val write = VideoScreens.dialog()
        VideoScreens.send(write.findViewById(R.id.et_content), "谢谢鼓励")
        val reply = commentRow(comments, R.id.rv_comment_one, "谢谢鼓励")
        val stored = rowsOf("comments", "content" to "谢谢鼓励").single()
        // A direct reply to comment 21 has both parent_id and root_id 21, and user 8 gets one
        // comment notice for it.
        assertEquals("21", stored.get("parent_id").asString)
        assertEquals("21", stored.get("root_id").asString)
        assertEquals(1, rowsOf("notices", "user_id" to 8, "kind" to "comment", "comment_id" to stored.get("id").asString).size)

        // On the reply row tv_comment_count is clicked to like it, and its text then shows the
        // like count.
        click(reply.findViewById(R.id.tv_comment_count))
        waitUntil("the reply like counted") { rowsOf("likes", "kind" to "comment", "target_id" to stored.get("id").asString).size == 1 }
        waitUntil("the reply's count shown") { text(commentRow(comments, R.id.rv_comment_one, "谢谢鼓励"), R.id.tv_comment_count) == "1" }

        // Closing the panel returns to the top-level list, where a second tap on the comment's
        // like removes that like.
        click(comments.findViewById(R.id.rl_comment_close))
        click(commentRow(comments, R.id.rv_comment, "加油").findViewById(R.id.tv_like))
        waitUntil("the comment like taken back") { rowsOf("likes", "kind" to "comment", "target_id" to 21).isEmpty() }
        waitUntil("the comment's count shown") { text(commentRow(comments, R.id.rv_comment, "加油"), R.id.tv_like) == "0" }
        // Taking back the parent's like leaves the reply's like stored.
        assertEquals(1, rowsOf("likes", "kind" to "comment", "target_id" to stored.get("id").asString).size)
    }

    /** A comment with more than a page (20) of replies: a pull up in its reply panel adds the rest. */
    @Test
    fun repliesPage() {
        val table = TestSupport.server.table("comments")
        val cheer = table.first { it.get("id").asString == "21" }
        // Adds 21 copies of comment 21 as its replies with ids 901 to 921 and numbered contents;
        // deepCopy keeps each row separate from the original.
        for (i in 1..21) {
            table.add(cheer.deepCopy().apply { addProperty("id", 900 + i); addProperty("parent_id", 21); addProperty("root_id", 21); addProperty("content", "第${i}条回复") })
        }
        val (_, feed) = VideoScreens.feed("6")
        click(item(feed.requireView().findViewById(R.id.rv_video), 0).findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()
        click(commentRow(comments, R.id.rv_comment, "加油"))
        waitUntil("the replies panel") { comments.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        val replies = comments.findViewById<RecyclerView>(R.id.rv_comment_one)
        // Counts only rows whose text matches the added replies, so other rows in the panel list
        // are left out.
        fun shown() = rows(replies).count { texts(it).any { t -> t.contains(Regex("第\\d+条回复")) } }
        // The first page shows 20 of the 21 replies.
        waitUntil("a page of replies") { shown() == 20 }
        // Scrolling to the last row first makes the pull up start at the bottom of the list.
        replies.scrollToPosition(replies.adapter!!.itemCount - 1)
        VideoScreens.pull(comments.findViewById(R.id.sv_comment_one), down = false)
        waitUntil("all 21 replies, got ${shown()}") { shown() == 21 }
    }

    /** A comment sent on a clip that has gone meanwhile: the send's progress closes with the server's answer. */
    @Test
    fun commentOnAGoneClip() {
        val (_, feed) = VideoScreens.feed("6")
        click(item(feed.requireView().findViewById(R.id.rv_video), 0).findViewById(R.id.ll_comment))
        val comments = VideoScreens.dialog()
        // The clip is removed after the dialog opened, so the comment targets a clip the server no
        // longer has.
        TestSupport.server.table("clips").removeIf { it.get("id").asString == "1" }
        click(comments.findViewById(R.id.et_content))
        VideoScreens.send(VideoScreens.dialog().findViewById(R.id.et_content), "还在吗")
        // getLatestDialog, taken right after the send, is the progress dialog the send opened.
        val progress = ShadowDialog.getLatestDialog()
        waitUntil("the progress closed") { !progress.isShowing }
        assertEquals("短视频不存在", TestSupport.lastToast())
        // Besides the error toast, no comment is stored for the gone clip.
        assertTrue(rowsOf("comments", "content" to "还在吗").isEmpty())
    }
}
