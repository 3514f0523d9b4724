package com.landerex.opera.social

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.bean.CommentData
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowTexts
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.social.Screens.text
import com.landerex.opera.ui.activity.ActivityDetailsActivity
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.MessageActivityFragment
import com.landerex.opera.ui.fragment.MessageAtFragment
import com.landerex.opera.ui.fragment.MessageCommentFragment
import com.landerex.opera.ui.fragment.MessageFragment
import com.landerex.opera.ui.fragment.MessageLikeFragment
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** The activity [from] started last (taken off its list), checked to be of [cls]. */
    private fun opened(from: android.app.Activity, cls: Class<*>): Intent {
        waitUntil("${cls.simpleName} to start") { TestSupport.startedClass(from) == cls.name }
        return shadowOf(from).nextStartedActivity
    }

    private fun comment(intent: Intent) = intent.getSerializableExtra("jumpData2") as CommentData

    /**
     * M1: 梅韵's message tab counts her unread @, comment and like notices; the lists show what 程派票友,
     * 越剧小生 … did, reading them clears the counts (and the server's unread flags), and a row opens its
     * target: the clip player with the comment (a reply: its thread's replies shown), the audio details with the comment. 程派票友's comment
     * notice opens the video details.
     */
    @Test
    fun noticesListWhatOthersDidAndOpenTheirTargets() {
        val main = Screens.main("1", tab = 2)
        val messages = Screens.fragment(main, MessageFragment::class.java).requireView()
        waitUntil("the unread counts") {
            Screens.titles(messages).containsAll(listOf("@我(3)", "评论(4)", "赞(2)", "私信(4)"))
        }

        Screens.selectTab(messages, 1)
        val at = Screens.fragment(main, MessageAtFragment::class.java).requireView()
        assertEquals(4, rowTexts(at).size.also { row(at, "@梅韵 什么时候出下一段？") })
        waitUntil("the @ count cleared") { Screens.titles(messages)[1] == "@我" }
        assertTrue(rowsOf("notices", "user_id" to 1, "kind" to "at", "is_read" to 0).isEmpty())
        click(row(at, "@梅韵 什么时候出下一段？"))
        val player = opened(main, VideoListActivity::class.java)
        assertEquals("24", comment(player).commentId)
        assertEquals(listOf("1"), ClipUtils.getInstance().data.map { it.clips_id })
        val list = TestSupport.launch(VideoListActivity::class.java, player)
        val sheet = Screens.dialog()
        waitUntil("the replied-to thread") { sheet.findViewById<View>(R.id.ll_comment).visibility == View.VISIBLE }
        row(sheet.window!!.decorView, "@梅韵 什么时候出下一段？", R.id.rv_comment_one)
        list.finish()

        Screens.selectTab(messages, 2)
        val comments = Screens.fragment(main, MessageCommentFragment::class.java).requireView()
        click(row(comments, "梅老师的水袖真绝"))
        val forward = opened(main, VideoListActivity::class.java)
        assertEquals("31", comment(forward).commentId)
        assertEquals(listOf("12"), ClipUtils.getInstance().data.map { it.clips_id })
        click(row(comments, "程派唱腔确实有味道"))
        val audio = opened(main, AudioDetailsActivity::class.java)
        assertEquals("3", audio.getStringExtra("jumpData"))
        assertEquals("30", comment(audio).commentId)

        Screens.selectTab(messages, 3)
        val likes = Screens.fragment(main, MessageLikeFragment::class.java).requireView()
        assertEquals(4, rowTexts(likes).size.also { row(likes, "越剧小生") })
        waitUntil("all counts cleared") { Screens.titles(messages).subList(1, 4) == listOf("@我", "评论", "赞") }

        // 程派票友's notice of 梅韵's reply under the opera video opens the video details.
        val other = Screens.main("2", tab = 2)
        Screens.selectTab(Screens.fragment(other, MessageFragment::class.java).requireView(), 2)
        click(row(Screens.fragment(other, MessageCommentFragment::class.java).requireView(), "同意，每次看都有新体会"))
        val video = opened(other, VideoDetailsActivity::class.java)
        assertEquals("1", video.getStringExtra("jumpData"))
        assertEquals("28", comment(video).commentId)
    }

    /**
     * M1: in 梅韵's @ list the link of each mention covers "@梅韵" after the row's "评论：" or "转发：" prefix, on
     * notices of an opera video, an audio, a clip, a moment and a repost; a repost row names the clip it reposts.
     */
    @Test
    fun atNoticesLinkTheMentionedUser() {
        Screens.post("/video/add_comment", "user_id" to 2, "opera_id" to 1, "content" to "@梅韵 卧鱼这段请指点", "at_user_ids" to 1)
        Screens.post("/audio/add_comment", "user_id" to 2, "opera_id" to 3, "content" to "@梅韵 春秋亭唱得好", "at_user_ids" to 1)
        Screens.post("/moment/add_comment", "user_id" to 2, "moment_id" to 1, "content" to "@梅韵 水袖真美", "at_user_ids" to 1)
        val main = Screens.main("1", tab = 2)
        Screens.selectTab(Screens.fragment(main, MessageFragment::class.java).requireView(), 1)
        val at = Screens.fragment(main, MessageAtFragment::class.java).requireView()
        for (line in listOf("评论：@梅韵 卧鱼这段请指点", "评论：@梅韵 春秋亭唱得好", "评论：@梅韵 水袖真美",
                "评论：@梅韵 什么时候出下一段？", "转发：@梅韵 唱得真好，转给大家听听")) {
            assertEquals(line, "@梅韵", Screens.link(row(at, line), R.id.tv_des))
        }
        assertEquals("今天学唱《贵妃醉酒》，海岛冰轮初转腾", text(row(at, "转发：@梅韵 唱得真好"), R.id.tv_action_des))
    }

    /** M2: the activities list opens an activity's details: title, description, views and comments, and share. */
    @Test
    fun activitiesOpenTheirDetails() {
        val main = Screens.main("1", tab = 2)
        Screens.selectTab(Screens.fragment(main, MessageFragment::class.java).requireView(), 5)
        val list = Screens.fragment(main, MessageActivityFragment::class.java).requireView()
        row(list, "越剧票友大赛")
        assertEquals(4, rowTexts(list).size)
        click(row(list, "越剧票友大赛"))
        val details = next(main, ActivityDetailsActivity::class.java)
        val root = details.window.decorView
        waitUntil("the details") { text(root, R.id.tv_title) == "越剧票友大赛" }
        assertEquals("2300 人看过", text(root, R.id.tv_views))
        assertEquals("45", text(root, R.id.tv_comment))
        val html = shadowOf(details.findViewById<WebView>(R.id.wv_content)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<p>票友报名参赛，优胜者登台汇报演出。</p>"))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.rl_right).visibility)
        click(details.findViewById(R.id.rl_right))
        click(Screens.dialog().findViewById(R.id.tv_qq))
        waitUntil("the share") { TestSupport.lastToast() == "分享成功" }
    }

    /** M1: a notice whose clip has gone while the list shows: the tap's progress closes with the server's answer and the list stays. */
    @Test
    fun noticeOfAGoneClipKeepsTheList() {
        val main = Screens.main("1", tab = 2)
        val messages = Screens.fragment(main, MessageFragment::class.java).requireView()
        val lists = listOf(Screens.fragment(main, MessageAtFragment::class.java), Screens.fragment(main, MessageCommentFragment::class.java),
            Screens.fragment(main, MessageLikeFragment::class.java)).map { it.requireView() }
        val texts = listOf("@梅韵 什么时候出下一段？", "唱得真好，韵味十足！", "越剧小生")
        val clips = TestSupport.server.table("clips")
        val clip = clips.first { it.get("id").asString == "1" }
        for (i in 0..2) {
            Screens.selectTab(messages, i + 1)
            TestSupport.idle()
            val row = row(lists[i], texts[i])
            clips.remove(clip)
            click(row)
            val progress = ShadowDialog.getLatestDialog()
            waitUntil("the progress closed") { !progress.isShowing }
            assertEquals("短视频不存在", TestSupport.lastToast())
            assertEquals(StatusLayout.STATE_CONTENT, lists[i].findViewById<StatusLayout>(R.id.sl_content).loadingState)
            assertTrue(TestSupport.startedClass(main) == null)
            clips.add(clip)
            ShadowToast.reset()
        }
    }
}
