/*
 * Tests the friends screen that user "1" reaches from the Me tab. It covers the mutual-follow
 * list, a friend's settings (a remark set through the edit screen, and blocking their moments) and
 * the discovery tab of users to follow. Each action is checked both on screen and in the server's
 * memos, shields or follows tables through rowsOf, with server replies awaited by waitUntil.
 */
package com.landerex.opera.social

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowTexts
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.social.Screens.text
import com.landerex.opera.ui.activity.EditActivity
import com.landerex.opera.ui.activity.FriendActivity
import com.landerex.opera.ui.activity.FriendSettingActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.fragment.FriendFindFragment
import com.landerex.opera.ui.fragment.FriendFragment
import com.landerex.opera.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Opens user 1's main screen on tab 3, taps the friends icon in MyFragment and returns the
     * FriendActivity that next finds started from main.
     */
    private fun friends(): FriendActivity {
        val main = Screens.main("1", tab = 3)
        click(Screens.fragment(main, MyFragment::class.java).requireView().findViewById(R.id.img_friend))
        return next(main, FriendActivity::class.java)
    }

    /**
     * F4: Me → friends lists 梅韵's mutual follows; a friend's settings set a remark through the edit
     * screen (shown there after, kept by the server) and block her moments.
     */
    @Test
    fun friendsListRemarkAndBlock() {
        val screen = friends()
        val list = Screens.fragment(screen, FriendFragment::class.java).requireView()
        row(list, "程派票友")
        // Five mutual follows. 昆曲雅韵 follows user 1 without being followed back, so it is absent
        // here and appears among the discovery suggestions instead.
        assertEquals(5, rowTexts(list).size)
        assertTrue(rowTexts(list).none { it.contains("昆曲雅韵") })

        click(row(list, "程派票友"))
        val setting = next(screen, FriendSettingActivity::class.java)
        val root = setting.window.decorView
        waitUntil("the friend's details") { text(root, R.id.tv_nickname) == "程派票友" }
        click(setting.findViewById(R.id.ll_remark))
        val edit = next(setting, EditActivity::class.java)
        assertEquals("备注名", text(edit.window.decorView, R.id.tv_toolbar_title))
        edit.findViewById<EditText>(R.id.et_content).setText("老程")
        click(edit.findViewById(R.id.tv_submit))
        assertTrue(edit.isFinishing)
        // Robolectric does not deliver a finishing activity's result by itself, so EditActivity's
        // result intent is handed to the settings screen as RESULT_OK; only then does the settings
        // screen show and store the remark.
        shadowOf(setting).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        waitUntil("the remark shown") { text(root, R.id.tv_remark) == "老程" }
        // The remark is stored in the memos row keyed by user_id 1 and fans_id 2.
        assertEquals("老程", rowsOf("memos", "user_id" to 1, "fans_id" to 2).single().get("memo_name").asString)

        // Tapping wv_screen creates a single shields row for this pair; both it and the toast are
        // awaited because the server answers asynchronously.
        click(setting.findViewById(R.id.wv_screen))
        waitUntil("the block") { rowsOf("shields", "user_id" to 1, "fans_id" to 2).size == 1 }
        waitUntil("its toast") { TestSupport.lastToast() == "已屏蔽其动态" }
    }

    /** F5: friend discovery suggests the users 梅韵 doesn't follow; following one removes its row, a row opens the user. */
    @Test
    fun discoverySuggestsUsersAndFollowingRemovesTheRow() {
        val screen = friends()
        Screens.selectTab(screen.window.decorView, 1)
        val find = Screens.fragment(screen, FriendFindFragment::class.java).requireView()
        row(find, "昆曲雅韵")
        // Before any tap there are two suggestions: 昆曲雅韵 and 微信戏友.
        assertEquals(2, rowTexts(find).size)
        click(row(find, "昆曲雅韵").findViewById(R.id.tv_follow))
        // A followed suggestion leaves the list, and the server gains a follows row from user 1 to
        // user 6.
        waitUntil("the row removed") { rowTexts(find).size == 1 }
        assertTrue(rowTexts(find).single().contains("微信戏友"))
        assertEquals(1, rowsOf("follows", "user_id" to 1, "follow_user_id" to 6).size)

        click(row(find, "微信戏友"))
        val page = next(screen, UserCenterActivity::class.java)
        waitUntil("微信戏友's page") { page.findViewById<TextView>(R.id.tv_name).text == "微信戏友" }
    }
}
