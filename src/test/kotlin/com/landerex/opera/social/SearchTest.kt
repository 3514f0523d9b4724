/*
 * Tests the search screens in Robolectric against the test server that TestSupport resets before
 * each test. Each test taps the home tab's search box to reach SearchHistoryActivity, submits a
 * keyword through the keyboard's search action and follows the screen that opens. The result tabs
 * are checked against the server's own answer, which matches fetches directly over HTTP. The
 * history test checks both the rows shown and the history SPUtils stores, and the paging test
 * first adds extra rows to server tables.
 */
package com.landerex.opera.social

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.social.Screens.row
import com.landerex.opera.social.Screens.rowTexts
import com.landerex.opera.social.Screens.rowsOf
import com.landerex.opera.social.Screens.text
import com.landerex.opera.ui.activity.ActorActivity
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.SearchActivity
import com.landerex.opera.ui.activity.SearchHistoryActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.HomeFragment
import com.landerex.opera.ui.fragment.SearchActorFragment
import com.landerex.opera.ui.fragment.SearchAlbumFragment
import com.landerex.opera.ui.fragment.SearchCompreFragment
import com.landerex.opera.ui.fragment.SearchOperaFragment
import com.landerex.opera.ui.fragment.SearchUserFragment
import com.landerex.opera.ui.fragment.SearchVideoFragment
import com.landerex.opera.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import androidx.test.platform.app.InstrumentationRegistry
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** The names the stand-in matches for [keyword] in search type [type] (1 clips … 5 users), first page. */
    private fun matches(keyword: String, type: Int): List<String> {
        // Both arrays are indexed by type 1 to 5, and entry 0 only pads them so type can index
        // directly; for example, type 3 reads album_title from album_list, and a type above 5
        // throws.
        val field = arrayOf("", "clips_title", "title", "album_title", "artist_name", "nickname")[type]
        val list = arrayOf("", "clips_list", "opera_list", "album_list", "artist_list", "user_list")[type]
        // The path is appended straight after baseUrl(), so this relies on baseUrl() ending with a
        // slash; the keyword is percent-encoded as UTF-8, and the query asks for page 1 as user 1.
        val url = "${TestSupport.server.baseUrl()}search/search_item?user_id=1&p=1&type=$type&keyword=${URLEncoder.encode(keyword, "UTF-8")}"
        // Takes data.<list> and reads each item's field as a string, so a missing list or field
        // throws instead of returning fewer names.
        return JsonParser.parseString(URL(url).readText()).asJsonObject.getAsJsonObject("data").getAsJsonArray(list)
            .map { it.asJsonObject.get(field).asString }
    }

    /**
     * Waits until cls is the last activity started from [from], then takes that intent off the
     * shadow's list, so successive calls each consume one start.
     */
    private fun opened(from: android.app.Activity, cls: Class<*>): Intent {
        waitUntil("${cls.simpleName} to start") { TestSupport.startedClass(from) == cls.name }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Reads the tv_history text of each row the history RecyclerView currently holds, in adapter
     * order.
     */
    private fun shown(history: SearchHistoryActivity): List<String> =
        Screens.rows(history.findViewById(R.id.rv_history)).map { it.findViewById<android.widget.TextView>(R.id.tv_history).text.toString() }

    /**
     * Ordered by search type 1 to 5, so tabs[i] pairs with matches(keyword, i + 1) and tabs[tab -
     * 1] with tab index tab.
     */
    private val tabs = listOf<Class<out android.support.v4.app.Fragment>>(SearchVideoFragment::class.java, SearchOperaFragment::class.java, SearchAlbumFragment::class.java,
        SearchActorFragment::class.java, SearchUserFragment::class.java)

    /** Each of the five lists shows exactly the stand-in's matches for [keyword]. */
    private fun assertTabsShow(search: SearchActivity, keyword: String) {
        for ((i, cls) in tabs.withIndex()) {
            val expected = matches(keyword, i + 1)
            val view = Screens.fragment(search, cls).view!!
            waitUntil("${cls.simpleName} to show the ${expected.size} matches of $keyword") {
                val rows = rowTexts(view)
                // Row text only has to contain each name, since a row can show more than the name;
                // the size check stops extra rows from passing.
                rows.size == expected.size && expected.all { name -> rows.any { it.contains(name) } }
            }
        }
    }

    /**
     * Q1: from the home tab's search box 梅韵 searches 梅 (a blank search is refused); the six tabs show the
     * stand-in's matches and each row opens its screen (a user row's button follows); searching 越 again
     * refreshes every tab.
     */
    @Test
    fun searchTabsShowMatchesOpenRowsAndRefresh() {
        // User 1 is logged in, so matches' user_id=1 queries see the same data as the app.
        val main = Screens.main("1")
        click(Screens.fragment(main, HomeFragment::class.java).requireView().findViewById(R.id.tv_search))
        val history = next(main, SearchHistoryActivity::class.java)
        // A single space counts as blank: the search is refused with a toast, and the next test
        // line shows it is not saved to history.
        Screens.search(history.findViewById(R.id.et_content), " ")
        assertEquals("搜索内容不能为空", TestSupport.lastToast())
        Screens.search(history.findViewById(R.id.et_content), "梅")
        val search = next(history, SearchActivity::class.java)
        assertTabsShow(search, "梅")

        // The comprehensive tab shows the first matching user in its header, with the opera and
        // clip matches in rv_opera and rv_video.
        val compre = Screens.fragment(search, SearchCompreFragment::class.java).requireView()
        waitUntil("the first user") { text(compre, R.id.tv_user_name) == matches("梅", 5)[0] }
        click(compre.findViewById(R.id.img_user_header))
        opened(search, UserCenterActivity::class.java)
        click(row(compre, matches("梅", 2)[0], R.id.rv_opera))
        opened(search, VideoDetailsActivity::class.java)
        click(row(compre, matches("梅", 1)[0], R.id.rv_video))
        opened(search, VideoListActivity::class.java)

        // Tab 0 is the comprehensive page, so tab index n holds search type n; clips (tab 1) are
        // opened above through rv_video.
        for ((tab, screen) in listOf(2 to VideoDetailsActivity::class.java, 3 to AlbumActivity::class.java,
                4 to ActorActivity::class.java, 5 to UserCenterActivity::class.java)) {
            Screens.selectTab(search.window.decorView, tab)
            click(row(Screens.fragment(search, tabs[tab - 1]).view!!, matches("梅", tab)[0]))
            opened(search, screen)
        }
        val users = Screens.fragment(search, SearchUserFragment::class.java).requireView()
        // The wait below expects the follows row of user 1 and user 8 to be gone, so this tap on
        // tv_follow unfollows.
        click(row(users, "梅雪芳").findViewById(R.id.tv_follow))
        waitUntil("the unfollow") { rowsOf("follows", "user_id" to 1, "follow_user_id" to 8).isEmpty() }
        // Gives the user list time to reload before the next search.
        TestSupport.idle(500) // the user list reloads

        Screens.search(search.findViewById(R.id.et_content), "越")
        assertTabsShow(search, "越")
        waitUntil("the first user of 越") { text(compre, R.id.tv_user_name) == matches("越", 5)[0] }
        // History is newest first, so the two saved searches read 越 then 梅.
        assertEquals(listOf("越", "梅"), SPUtils.getInstance().history.toList())
    }

    /** Q1 (paging): with more than a page (20) of matching clips, operas and users, pulling up each of those tabs shows the rest. */
    @Test
    fun searchTabsLoadTheNextPage() {
        // Adds 21 copies of each table's first row with ids 901 to 921 and names 寻梦1 to 寻梦21,
        // before the app starts, so each tab has at least 21 matches.
        for ((table, field) in listOf("clips" to "title", "operas" to "title", "users" to "nickname")) {
            val rows = TestSupport.server.table(table)
            val first = rows.first()
            for (i in 1..21) rows.add(first.deepCopy().apply { addProperty("id", 900 + i); addProperty(field, "寻梦$i") })
        }
        val main = Screens.main("1")
        click(Screens.fragment(main, HomeFragment::class.java).requireView().findViewById(R.id.tv_search))
        val history = next(main, SearchHistoryActivity::class.java)
        Screens.search(history.findViewById(R.id.et_content), "寻梦")
        val search = next(history, SearchActivity::class.java)
        for ((tab, cls) in listOf(1 to SearchVideoFragment::class.java, 2 to SearchOperaFragment::class.java, 5 to SearchUserFragment::class.java)) {
            Screens.selectTab(search.window.decorView, tab)
            val list = Screens.fragment(search, cls).requireView().findViewById<RecyclerView>(R.id.rv_content)
            // 20 rows is one page; after the pull-up, the 21st row shows that page 2 was appended.
            waitUntil("a page of ${cls.simpleName}") { list.adapter?.itemCount == 20 }
            TestSupport.pullUp(list)
            waitUntil("the 21st row of ${cls.simpleName}, got ${list.adapter?.itemCount}") { list.adapter?.itemCount == 21 }
        }
    }

    /**
     * Q1 (history): three searches from the home tab's search box; back on the history screen they are
     * listed newest first, two until expanded; a row searches again; clearing empties the list.
     */
    @Test
    fun historyKeepsAndClears() {
        // No user logs in; history is kept locally by SPUtils either way.
        val main = Screens.main(null)
        click(Screens.fragment(main, HomeFragment::class.java).requireView().findViewById(R.id.tv_search))
        val history = next(main, SearchHistoryActivity::class.java)
        for (k in listOf("京剧", "越剧", "黄梅")) {
            Screens.search(history.findViewById(R.id.et_content), k)
            assertEquals(k, opened(history, SearchActivity::class.java).getStringExtra("jumpData"))
        }
        // Back from the search screen.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(history); callActivityOnResume(history) }
        // The pause and resume stand in for returning from the search screen, so the history list
        // reloads.
        TestSupport.idle(100)
        val root = history.window.decorView
        // Only the two newest of the three searches show until the list is expanded.
        assertEquals(listOf("黄梅", "越剧"), shown(history))
        assertEquals("全部搜索记录", text(root, R.id.tv_all))
        // tv_all first expands the list; after that its label becomes the clear action that the
        // later tap uses.
        click(history.findViewById(R.id.tv_all))
        assertEquals(listOf("黄梅", "越剧", "京剧"), shown(history))
        // A history row searches again and passes its keyword as jumpData.
        click(row(root, "京剧", R.id.rv_history))
        assertEquals("京剧", opened(history, SearchActivity::class.java).getStringExtra("jumpData"))

        assertEquals("清除搜索记录", text(root, R.id.tv_all))
        click(history.findViewById(R.id.tv_all))
        assertEquals(emptyList<String>(), shown(history))
        // Clearing empties both the shown rows and the stored history.
        assertEquals(0, SPUtils.getInstance().history.size)
    }
}
