/*
 * Walks the artist screen under Robolectric. It opens the opera tab, moves its title tabs to index
 * 1 and opens ActorActivity from the first row of the artists list. It then checks the three title
 * pages and follows an album, a work and the user-page link, reading the jumpData extra of each
 * launched intent. It ends on a second artist from the same list, whose user link is hidden.
 */
package com.landerex.opera.opera

import android.support.v7.widget.RecyclerView
import android.view.View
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
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.fragment.ActorAlbumFragment
import com.landerex.opera.ui.fragment.ActorWorksFragment
import com.landerex.opera.ui.fragment.DesFragment
import com.landerex.opera.ui.fragment.TagFamousFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** L3: an artist's page, opened from the opera tab's 名家. */
@RunWith(RobolectricTestRunner::class)
class ActorTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun artistShowsAlbumsWorksInformationAndUserPage() {
        val (main, opera) = OperaScreens.openOperaTab()
        // The artists list is read only after the title tabs move to index 1, and eight rows are
        // expected in it.
        opera.view!!.findViewById<SlidingTabLayout>(R.id.stl_title).currentTab = 1
        val artists = rows(tab<TagFamousFragment>(opera).view!!.findViewById(R.id.rv_content), 8, "artists")
        TestSupport.click(row(artists, 0))
        val actor = TestSupport.next(main, ActorActivity::class.java)
        // The test waits for the name because the screen fills it in later than it opens; the tabs
        // are read only after that.
        TestSupport.waitUntil("the artist") { actor.findViewById<TextView>(R.id.tv_name).text.toString() == "梅雪芳" }
        assertEquals(listOf("相关专辑", "参演作品", "演员信息"), OperaScreens.titles(actor.findViewById<SlidingTabLayout>(R.id.stl_title)))
        // Looks up the first attached fragment of the given class on the artist screen and reads
        // count rows from its rv_content.
        fun list(cls: Class<*>, count: Int) =
            rows(actor.supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.rv_content), count)

        val albums = list(ActorAlbumFragment::class.java, 1)
        assertEquals("梅派名剧精选", text(row(albums, 0), R.id.tv_title))
        TestSupport.click(row(albums, 0))
        // Albums pass a serialized AlbumBean as jumpData, so its id is compared; works below pass
        // a plain string.
        assertEquals("1", (started(actor, AlbumActivity::class.java).getSerializableExtra("jumpData") as AlbumBean).id)

        val works = list(ActorWorksFragment::class.java, 3)
        assertEquals("白蛇传·断桥", text(row(works, 2), R.id.tv_title))
        TestSupport.click(row(works, 2))
        assertEquals("20", started(actor, VideoDetailsActivity::class.java).getStringExtra("jumpData"))

        val info = actor.supportFragmentManager.fragments.first { it is DesFragment }.view!!
        assertEquals("京剧青衣，工梅派，扮相端庄，唱腔圆润。", text(info, R.id.tv_des))

        val userPage = actor.findViewById<TextView>(R.id.tv_user_center)
        assertEquals(View.VISIBLE, userPage.visibility)
        TestSupport.click(userPage)
        assertEquals("8", started(actor, UserCenterActivity::class.java).getStringExtra("jumpData"))

        // An artist who is no user of the app has no such link.
        TestSupport.click(row(artists, 1))
        // The artists list still belongs to main, so its second row is clicked there and the new
        // ActorActivity is taken from main again.
        val other = TestSupport.next(main, ActorActivity::class.java)
        TestSupport.waitUntil("the other artist") { other.findViewById<TextView>(R.id.tv_name).text.toString() == "程玉秋" }
        assertEquals(View.GONE, other.findViewById<View>(R.id.tv_user_center).visibility)
    }
}
