/*
 * Drives MainActivity's opera tab under Robolectric against the fake server held by TestSupport,
 * reaching every screen through the OperaScreens helpers. Each test opens the opera tab and waits
 * for its category tabs. It then sets SlidingTabLayout's currentTab, finds the pager's child
 * fragment by type and waits for its RecyclerView to reach an expected row count. A tapped row is
 * checked only through the intent it starts, taken off Robolectric's started-activity queue, so
 * the target screen is never created. The paging test adds artist rows to the server table before
 * the tab loads.
 */
package com.landerex.opera.opera

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.opera.OperaScreens.row
import com.landerex.opera.opera.OperaScreens.rows
import com.landerex.opera.opera.OperaScreens.started
import com.landerex.opera.opera.OperaScreens.tab
import com.landerex.opera.opera.OperaScreens.text
import com.landerex.opera.ui.activity.ActorActivity
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.fragment.TagAlbumFragment
import com.landerex.opera.ui.fragment.TagCompilationFragment
import com.landerex.opera.ui.fragment.TagFamousFragment
import com.landerex.opera.ui.fragment.TagOtherFragment
import com.sunfusheng.marqueeview.MarqueeView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** O1: the opera tab of MainActivity, its fixed and server tabs, and where their rows lead. */
@RunWith(RobolectricTestRunner::class)
class OperaTabTest {
    /**
     * Runs before every test in this class; the fixed row counts asserted below (6 guesses, 8
     * artists, 7 albums, 5 越剧 operas) depend on the state it sets up.
     */
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun operaTabShowsCatalogueAndRowsOpenTheirScreens() {
        // openOperaTab returns only once the title view at index 3 exists, after the three leading
        // tabs, so the full title list can be compared straight away.
        val (main, opera) = OperaScreens.openOperaTab()
        val stl = opera.view!!.findViewById<SlidingTabLayout>(R.id.stl_title)
        // titles() reads title views from index 0 until getTitleView returns null, so an extra or
        // missing tab changes this list and fails the check.
        assertEquals(listOf("推荐", "名家", "音频", "京剧", "越剧", "黄梅戏", "豫剧", "昆曲", "全部"), OperaScreens.titles(stl))

        // 推荐: the guess block, the activity marquee and the first page of recommendations.
        val recommend = tab<TagCompilationFragment>(opera).view!!
        // rows() also waits for the view holder at position 0, so the guess list is filled and
        // laid out before row() reads text from it.
        val guess = rows(recommend.findViewById(R.id.rv_content), 6, "guesses")
        assertEquals("贵妃醉酒", text(row(guess, 0), R.id.tv_name))
        assertEquals("梅雪芳 马良臣", text(row(guess, 1), R.id.tv_type))
        val marquee = recommend.findViewById<MarqueeView>(R.id.mv_activity)
        assertEquals("戏曲进社区·名家惠民演出", (marquee.getChildAt(0) as TextView).text.toString())
        assertEquals(4, marquee.childCount)
        // 20 rows is the first page of recommendations; pulling up asks for the next page, and the
        // total of 22 means page two holds 2 rows.
        val more = rows(recommend.findViewById(R.id.rv_opera), 20, "recommendations")
        // pullUp scrolls the SpringView's content to its end, then sends a down, two moves and an
        // up that drag past the touch slop by 2 × 60dp + 20px; at density 2 that pull is 260px.
        OperaScreens.pullUp(recommend.findViewById(R.id.sv_content))
        rows(more, 22, "recommendations of two pages")
        // Row 21 is the last of the 22, the second row of page two.
        assertEquals("秦香莲", text(row(more, 21), R.id.tv_name))
        TestSupport.click(row(guess, 1))
        // started() checks the target class and removes the intent from the queue, so each later
        // started() call sees only intents sent after it; videos get their id as the string extra
        // jumpData.
        assertEquals("2", started(main, VideoDetailsActivity::class.java).getStringExtra("jumpData"))

        // 名家: the artists; a row opens the artist page.
        stl.currentTab = 1
        // Setting currentTab lets the pager build TagFamousFragment; tab<T>() waits for a fragment
        // of that type whose view exists.
        val artists = rows(tab<TagFamousFragment>(opera).view!!.findViewById(R.id.rv_content), 8, "artists")
        assertEquals("程玉秋", text(row(artists, 1), R.id.tv_name))
        TestSupport.click(row(artists, 1))
        assertEquals("2", started(main, ActorActivity::class.java).getStringExtra("jumpData"))

        // 音频: the albums; a row opens the album.
        stl.currentTab = 2
        val albums = rows(tab<TagAlbumFragment>(opera).view!!.findViewById(R.id.rv_content), 7, "albums")
        assertEquals("越剧梁祝全集", text(row(albums, 2), R.id.tv_title))
        TestSupport.click(row(albums, 2))
        // Albums are passed as a serializable AlbumBean rather than an id string, so the bean's id
        // is compared.
        assertEquals("3", (started(main, AlbumActivity::class.java).getSerializableExtra("jumpData") as AlbumBean).id)

        // A server tab (越剧): its operas with a video; a row opens the video.
        stl.currentTab = 4
        // Every server tab here is a TagOtherFragment, so the type alone cannot pick one; index 1
        // is taken to be 越剧 at tab 4, after 京剧 at tab 3, which relies on the manager listing them
        // in tab order.
        val yue = opera.childFragmentManager.fragments.filterIsInstance<TagOtherFragment>()[1].view!!
        val list = rows(yue.findViewById<RecyclerView>(R.id.rv_content), 5, "越剧 operas")
        assertEquals("梁祝·草桥结拜", text(row(list, 0), R.id.tv_title))
        TestSupport.click(row(list, 4))
        // Row 4 is the fifth and last of the five, and it opens video 10.
        assertEquals("10", started(main, VideoDetailsActivity::class.java).getStringExtra("jumpData"))
    }

    /** O1 (名家 paging): with more than a page (20) of artists, pulling up the list shows the rest, each once. */
    @Test
    fun artistsLoadTheNextPage() {
        // The table is changed before openOperaTab so the tab's first load already sees the extra
        // rows.
        val artists = TestSupport.server.table("artists")
        // Each copy keeps the first artist's other fields and gets ids 901 to 914 and names 名家1 to
        // 名家14; with the 8 seeded artists that makes 22, a full page of 20 plus 2.
        for (i in 1..14) artists.add(artists.first().deepCopy().apply { addProperty("id", 900 + i); addProperty("artist_name", "名家$i") })
        val (_, opera) = OperaScreens.openOperaTab()
        opera.view!!.findViewById<SlidingTabLayout>(R.id.stl_title).currentTab = 1
        // Only 20 of the 22 show at first, which shows the list is paged.
        val list = rows(tab<TagFamousFragment>(opera).view!!.findViewById(R.id.rv_content), 20, "a page of artists")
        // This is TestSupport.pullUp on the RecyclerView itself, not OperaScreens.pullUp on a
        // SpringView.
        TestSupport.pullUp(list)
        // Exactly 22 means page two added its 2 rows once each; a repeated page would push the
        // count past 22.
        TestSupport.waitUntil("all artists") { list.adapter?.itemCount == 22 }
        // Row 21 holds the last copy added, so the second page keeps the table's order.
        assertEquals("名家14", text(row(list, 21), R.id.tv_name))
    }
}
