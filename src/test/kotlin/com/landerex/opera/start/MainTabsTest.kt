/*
 * Checks MainFragment's bottom bar by launching MainActivity under Robolectric, once logged out
 * and once after TestSupport.login, and clicking tab and record views by id. mainFragment picks
 * the MainFragment out of the activity's fragments so its tab index and child fragments can be
 * read. Refused clicks are seen as a LoginCodeActivity start while the tab index stays put.
 */
package com.landerex.opera.start

import android.view.View
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.VideoRecordActivity
import com.landerex.opera.ui.fragment.MainFragment
import com.landerex.opera.ui.fragment.MessageFragment
import com.landerex.opera.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainFragment: the bottom bar's four tabs (messages and me need a login) and the record button. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * TestSupport.reset runs before every test, so each test starts from the state reset sets up
     * and not from the previous test's.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * first throws if the activity holds no MainFragment yet, so call it only after launch has
     * returned.
     */
    private fun mainFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment

    @Test
    fun loggedOutTabsAboveOneAndRecordOpenLogin() {
        val main = TestSupport.launch(MainActivity::class.java)
        TestSupport.click(main.findViewById(R.id.tv_tab_message))
        assertEquals(LoginCodeActivity::class.java.name, TestSupport.startedClass(main))
        // The refused message tab leaves the index at 0, the tab the bar starts on.
        assertEquals(0, mainFragment(main).getTabIndex())
        TestSupport.click(main.findViewById(R.id.tv_main_record))
        assertEquals(LoginCodeActivity::class.java.name, TestSupport.startedClass(main))
    }

    @Test
    fun loggedInTabsShowMessagesAndMe() {
        TestSupport.login("1")
        val main = TestSupport.launch(MainActivity::class.java)
        val home = mainFragment(main)
        TestSupport.click(main.findViewById(R.id.tv_tab_message))
        assertEquals(2, home.getTabIndex())
        // MessageFragment may show only after the click, so this polls; MyFragment is asserted at
        // once below.
        TestSupport.waitUntil("the message tab") { home.childFragmentManager.fragments.any { it is MessageFragment && it.isVisible } }
        TestSupport.click(main.findViewById(R.id.tv_tab_my))
        assertEquals(3, home.getTabIndex())
        assertTrue(home.childFragmentManager.fragments.any { it is MyFragment && it.isVisible })
        // false hides the bar, seen as ll_bottom turning GONE.
        home.hideOrShowBottom(false)
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_bottom).visibility)
        TestSupport.click(main.findViewById(R.id.tv_main_record))
        assertEquals(VideoRecordActivity::class.java.name, TestSupport.startedClass(main))
    }
}
