/*
 * Checks that a message sent from a user's chat screen reaches the recipient end to end. The
 * message is sent from 梅韵's side (user "1"), confirmed in the server's "reviews" table, then
 * followed into 越剧小生's (user "3") message tab, where opening the conversation sets is_read on the
 * same row. Screens opens screens as a given user and reads server rows; TestSupport clicks,
 * follows started activities and waits for asynchronous loads. setUp calls TestSupport.reset
 * before each test.
 */
package com.landerex.opera.social

import android.widget.EditText
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.ui.activity.ChatActivity
import com.landerex.opera.ui.fragment.MessageChatFragment
import com.landerex.opera.ui.fragment.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * F6: 梅韵 writes to 越剧小生 from his page (an empty message is refused and not sent); he finds it in
     * his message tab's conversation list with its unread count, and opening it reads it.
     */
    @Test
    fun messageReachesTheOtherUsersConversationList() {
        val page = Screens.userPageOf("1", "越剧小生")
        click(page.findViewById(R.id.img_chat))
        val chat = next(page, ChatActivity::class.java)
        val root = chat.window.decorView
        row(root, "下次一起合唱梁祝？", R.id.rv_chat)
        assertEquals("越剧小生", Screens.text(root, R.id.tv_toolbar_title))

        // The row count is taken before any tap, so the later check proves two things: the refused
        // empty send added nothing, and the real send added exactly one row.
        val before = TestSupport.server.table("reviews").size
        click(chat.findViewById(R.id.rl_send))
        assertEquals("请填写发送内容", TestSupport.lastToast())
        chat.findViewById<EditText>(R.id.et_content).setText("好呀，周六见")
        click(chat.findViewById(R.id.rl_send))
        row(root, "好呀，周六见", R.id.rv_chat)
        assertEquals(before + 1, TestSupport.server.table("reviews").size)
        assertEquals(1, rowsOf("reviews", "from_user_id" to 1, "to_user_id" to 3, "content" to "好呀，周六见").size)
        // A successful send leaves the input box empty.
        assertEquals("", chat.findViewById<EditText>(R.id.et_content).text.toString())

        // Opens the recipient's main screen on tab 2. The unread count in the tab title is loaded
        // asynchronously, so it is awaited rather than read at once.
        val main = Screens.main("3", tab = 2)
        val messages = Screens.fragment(main, MessageFragment::class.java).requireView()
        waitUntil("the unread count in the title") { Screens.titles(messages).contains("私信(1)") }
        Screens.selectTab(messages, 4)
        val list = Screens.fragment(main, MessageChatFragment::class.java).requireView()
        val conversation = row(list, "梅韵")
        assertTrue(Screens.texts(conversation).containsAll(listOf("梅韵", "好呀，周六见", "1")))
        click(conversation)
        val opened = next(main, ChatActivity::class.java)
        row(opened.window.decorView, "好呀，周六见", R.id.rv_chat)
        assertEquals("梅韵", Screens.text(opened.window.decorView, R.id.tv_toolbar_title))
        // The row matched earlier now also has is_read 1, so opening the conversation is what
        // marked it read.
        assertEquals(1, rowsOf("reviews", "from_user_id" to 1, "to_user_id" to 3, "is_read" to 1, "content" to "好呀，周六见").size)
    }
}
