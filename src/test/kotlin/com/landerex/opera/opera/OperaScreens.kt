package com.landerex.opera.opera

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.fragment.AlbumListFragment
import com.landerex.opera.ui.fragment.MainFragment
import com.landerex.opera.ui.fragment.TagAlbumFragment
import com.landerex.opera.ui.fragment.OperaFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Ways through the opera screens shared by this area's tests. */
object OperaScreens {

    fun mainFragment(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment

    /** MainActivity with the bottom bar's opera tab (1) tapped and its server tabs loaded. */
    fun openOperaTab(): Pair<MainActivity, OperaFragment> {
        val main = TestSupport.launch(MainActivity::class.java)
        TestSupport.click(main.findViewById(R.id.tv_tab_opera))
        val home = mainFragment(main)
        var opera: OperaFragment? = null
        TestSupport.waitUntil("the opera tab's category tabs") {
            opera = home.childFragmentManager.fragments.firstOrNull { it is OperaFragment } as OperaFragment?
            opera?.view?.findViewById<SlidingTabLayout>(R.id.stl_title)?.getTitleView(3) != null
        }
        return Pair(main, opera!!)
    }

    /** The album at this row of the opera tab's 音频 (albums) tab, opened as the user taps it. */
    fun openAlbum(main: MainActivity, opera: OperaFragment, row: Int): AlbumActivity {
        opera.view!!.findViewById<SlidingTabLayout>(R.id.stl_title).currentTab = 2
        val albums = rows(tab<TagAlbumFragment>(opera).view!!.findViewById(R.id.rv_content), 7, "albums")
        TestSupport.click(row(albums, row))
        return TestSupport.next(main, AlbumActivity::class.java)
    }

    /** The album's list of videos or audios (its first tab). */
    fun albumList(album: AlbumActivity, count: Int): RecyclerView {
        var list: AlbumListFragment? = null
        TestSupport.waitUntil("the album's list") {
            list = album.supportFragmentManager.fragments.firstOrNull { it is AlbumListFragment && it.view != null } as AlbumListFragment?
            list != null
        }
        return rows(list!!.view!!.findViewById(R.id.rv_content), count, "album rows")
    }

    /** From the opera tab: 音频 → the album 程派唱腔 (audio album 2) → its row (0 锁麟囊 3, 1 四郎探母 5, 2 白蛇传·断桥 20). */
    fun openAudio(main: MainActivity, opera: OperaFragment, row: Int): AudioDetailsActivity {
        val album = openAlbum(main, opera, 1)
        TestSupport.click(row(albumList(album, 3), row))
        val audio = TestSupport.next(album, AudioDetailsActivity::class.java)
        TestSupport.waitUntil("the audio to show") { audio.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return audio
    }

    fun opera(id: String, field: String): String =
        TestSupport.server.table("operas").first { it.get("id").asString == id }.get(field).asString

    /** The user scrolls the SpringView's content to its end and pulls up past the footer's height. */
    fun pullUp(spring: SpringView) {
        val content = spring.getChildAt(0)
        content.scrollTo(0, Int.MAX_VALUE)
        val slop = ViewConfiguration.get(spring.context).scaledTouchSlop
        val pull = 2 * (60 * spring.resources.displayMetrics.density) + 20
        val x = spring.width / 2f
        val y = spring.height / 2f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - slop - 10, MotionEvent.ACTION_MOVE to y - slop - 10 - pull, MotionEvent.ACTION_UP to y - slop - 10 - pull)) {
            val event = MotionEvent.obtain(0L, 0L, action, x, at, 0)
            spring.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    fun titles(stl: SlidingTabLayout): List<String> =
        generateSequence(0) { it + 1 }.map { stl.getTitleView(it) }.takeWhile { it != null }.map { it!!.text.toString() }.toList()

    /** The child fragment of the opera tab's pager at this tab (as the pager holds it). */
    inline fun <reified T : Fragment> tab(opera: OperaFragment): T {
        var found: T? = null
        TestSupport.waitUntil("${T::class.java.simpleName} in the opera tab") {
            found = opera.childFragmentManager.fragments.firstOrNull { it is T && it.view != null } as T?
            found != null
        }
        return found!!
    }

    /** Waits until the list shows this many rows, laid out. */
    fun rows(list: RecyclerView, count: Int, what: String = "rows"): RecyclerView {
        TestSupport.waitUntil("$count $what (the list has ${list.adapter?.itemCount})") {
            list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(0) != null
        }
        return list
    }

    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        TestSupport.waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** The intent the activity started last, checked for its screen; it is taken off the list. */
    fun started(from: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        TestSupport.waitUntil("${cls.simpleName} to start") {
            intent = shadowOf(from).peekNextStartedActivity()
            intent != null
        }
        assertEquals(cls.name, intent!!.component?.className)
        return shadowOf(from).nextStartedActivity
    }
}
