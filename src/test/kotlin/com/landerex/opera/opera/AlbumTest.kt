/*
 * Covers the album screen and the album list under Robolectric. The first test opens album row 0
 * of the opera tab, a video album, and then row 1, an audio album. It checks titles, rows and the
 * jumpData that each row click launches. The second test reaches AlbumListActivity from an audio's
 * more link. The third logs in as user 1 and toggles collecting on album row 1, checking the
 * server's collections table and the 我的 tab. It then collects again from an AlbumActivity that is
 * given only album_id while the server waits.
 */
package com.landerex.opera.opera

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.opera.OperaScreens.albumList
import com.landerex.opera.opera.OperaScreens.row
import com.landerex.opera.opera.OperaScreens.rows
import com.landerex.opera.opera.OperaScreens.started
import com.landerex.opera.opera.OperaScreens.text
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.AlbumListActivity
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.activity.CollectionAlbumActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.fragment.DesFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** L1 and L2: AlbumActivity (its videos or audios, its description, collecting it) and AlbumListActivity. */
@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun albumShowsItsOperasAndDescription() {
        // Row 0 of the opera tab's albums is a video album, so its title tabs are 视频 and 简介.
        val (main, opera) = OperaScreens.openOperaTab()
        val album = OperaScreens.openAlbum(main, opera, 0)
        TestSupport.waitUntil("the album") { album.findViewById<TextView>(R.id.tv_title).text.toString() == "梅派名剧精选" }
        assertEquals(listOf("视频", "简介"), OperaScreens.titles(album.findViewById<SlidingTabLayout>(R.id.stl_title)))
        val videos = albumList(album, 3)
        assertEquals("霸王别姬", text(row(videos, 1), R.id.tv_title))
        // tv_count shows the number of videos, 3 here, matching the three rows read above.
        assertEquals("(共3条)", album.findViewById<TextView>(R.id.tv_count).text.toString())
        TestSupport.click(row(videos, 1))
        // Row 1 is the second video; its id goes out as the String extra jumpData.
        assertEquals("2", started(album, VideoDetailsActivity::class.java).getStringExtra("jumpData"))
        val des = album.supportFragmentManager.fragments.first { it is DesFragment }.view!!
        assertEquals("梅派代表剧目合集，收录《贵妃醉酒》《霸王别姬》等。", text(des, R.id.tv_des))

        // An audio album: a row opens the audio, its 看视频 part the video.
        album.finish()
        val audioAlbum = OperaScreens.openAlbum(main, opera, 1)
        val audios = albumList(audioAlbum, 3)
        assertEquals(listOf("音频", "简介"), OperaScreens.titles(audioAlbum.findViewById<SlidingTabLayout>(R.id.stl_title)))
        TestSupport.click(row(audios, 1))
        assertEquals("5", started(audioAlbum, AudioDetailsActivity::class.java).getStringExtra("jumpData"))
        // Row 1 gives the same id, 5, to both the audio screen and the video screen.
        val video = row(audios, 1).findViewById<View>(R.id.rl_video)
        assertEquals(View.VISIBLE, video.visibility)
        TestSupport.click(video)
        assertEquals("5", started(audioAlbum, VideoDetailsActivity::class.java).getStringExtra("jumpData"))
    }

    @Test
    fun albumListShowsTheAlbumsOfTheAudio() {
        val (main, opera) = OperaScreens.openOperaTab()
        val audio = OperaScreens.openAudio(main, opera, 2)
        // tv_album_more on the audio screen opened from row 2 leads to AlbumListActivity, which
        // should list two albums.
        TestSupport.click(audio.findViewById(R.id.tv_album_more))
        val list = TestSupport.next(audio, AlbumListActivity::class.java)
        val albums = rows(list.findViewById(R.id.rv_content), 2, "albums")
        assertEquals("梅派名剧精选", text(row(albums, 0), R.id.tv_title))
        assertEquals("程派唱腔", text(row(albums, 1), R.id.tv_title))
    }

    @Test
    fun collectingAnAlbumTogglesAndShowsInMyCollection() {
        TestSupport.login("1")
        val (main, opera) = OperaScreens.openOperaTab()
        val album = OperaScreens.openAlbum(main, opera, 1)
        val collect = album.findViewById<TextView>(R.id.tv_collection)
        // The button label carries the collection count; before any tap it reads zero.
        TestSupport.waitUntil("the album") { collect.text.toString() == "+收藏(0)" }
        // True when the server's collections table holds a row of kind album for user 1 with
        // target 2, the album opened from row 1.
        fun collected() = TestSupport.server.table("collections")
            .any { it.get("user_id").asString == "1" && it.get("kind").asString == "album" && it.get("target_id").asString == "2" }

        TestSupport.click(collect)
        TestSupport.waitUntil("the collection") { collect.text.toString() == "已收藏(1)" }
        assertEquals("收藏成功", TestSupport.lastToast())
        assertEquals(true, collected())

        // 我的 → 专辑收藏 lists it first.
        TestSupport.click(main.findViewById(R.id.tv_tab_my))
        TestSupport.click(main.findViewById(R.id.collection_album))
        val mine = TestSupport.next(main, CollectionAlbumActivity::class.java)
        // Three collected albums are expected here, with the one just added among them.
        val rows = rows(mine.findViewById(R.id.rv_content), 3, "collected albums")
        assertEquals("程派唱腔", text(row(rows, 0), R.id.tv_title))

        // A second tap on the same button uncollects: the label returns to zero and the
        // collections row is gone.
        TestSupport.click(collect)
        TestSupport.waitUntil("the uncollection") { collect.text.toString() == "+收藏(0)" }
        assertEquals("已取消收藏", TestSupport.lastToast())
        assertEquals(false, collected())

        // Opened with the album's id as album_id only, collect tapped before the album has loaded.
        val bean = AlbumBean().apply { album_id = "2" }
        // The launch and the tap both happen inside whileServerWaits; the toast is awaited only
        // after the block ends.
        TestSupport.whileServerWaits {
            val byAlbumId = TestSupport.launch(AlbumActivity::class.java, Intent(main, AlbumActivity::class.java).putExtra("jumpData", bean))
            TestSupport.click(byAlbumId.findViewById(R.id.tv_collection))
        }
        TestSupport.waitUntil("the collection") { TestSupport.lastToast() == "收藏成功" }
        assertEquals(true, collected())
    }
}
