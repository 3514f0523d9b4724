package com.landerex.opera.social

import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.ui.activity.FollowActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.fragment.MyFragment
import org.robolectric.shadows.ShadowDialog

/** How the social tests walk the screens: from MainActivity through its tabs, lists and dialogs. */
object Screens {

    /** MainActivity with [userId] logged in, on the tab given (0 home, 2 messages, 3 me). */
    fun main(userId: String?, tab: Int = 0): MainActivity {
        if (userId != null) TestSupport.login(userId)
        val main = TestSupport.launch(MainActivity::class.java)
        TestSupport.idle()
        val ids = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_opera, R.id.tv_tab_message, R.id.tv_tab_my)
        if (tab != 0) TestSupport.click(main.findViewById(ids[tab]))
        return main
    }

    /** The first fragment of this class anywhere in the activity (nested too). */
    fun <T : Fragment> fragment(activity: FragmentActivity, cls: Class<T>): T {
        fun find(list: List<Fragment>): Fragment? {
            for (f in list) {
                if (cls.isInstance(f)) return f
                if (f.isAdded) find(f.childFragmentManager.fragments)?.let { return it }
            }
            return null
        }
        var found: Fragment? = null
        TestSupport.waitUntil("${cls.simpleName} in ${activity.javaClass.simpleName}") {
            found = find(activity.supportFragmentManager.fragments)
            found?.view != null
        }
        return cls.cast(found)!!
    }

    /** Taps the title of page [index] of the SlidingTabLayout stl_title under [root]. */
    fun selectTab(root: View, index: Int) {
        TestSupport.click(root.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(index))
    }

    fun titles(root: View): List<String> {
        val stl = root.findViewById<SlidingTabLayout>(R.id.stl_title)
        return (0 until 6).mapNotNull { stl.getTitleView(it)?.text?.toString() }
    }

    /** Every text shown under [view]. */
    fun texts(view: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        if (view != null) walk(view)
        return out
    }

    /** Lays the list out tall enough that every row is bound, and answers the rows. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Waits until the list under [root] (id rv_content unless said) shows a row with [text], and answers it. */
    fun row(root: View, text: String, listId: Int = R.id.rv_content): View {
        var found: View? = null
        TestSupport.waitUntil("a row with $text") {
            val rv = root.findViewById<RecyclerView>(listId)
            found = if (rv?.adapter == null) null else rows(rv).firstOrNull { r -> texts(r).any { it.contains(text) } }
            found != null
        }
        return found!!
    }

    fun rowTexts(root: View, listId: Int = R.id.rv_content): List<String> {
        val rv = root.findViewById<RecyclerView>(listId)
        if (rv?.adapter == null) return emptyList()
        return rows(rv).map { texts(it).joinToString(" ") }
    }

    /** The dialog showing last (its window's content). */
    fun dialog(): Dialog {
        var d: Dialog? = null
        TestSupport.waitUntil("a dialog") {
            d = ShadowDialog.getLatestDialog()
            d != null && d!!.isShowing
        }
        return d!!
    }

    /** Types into the field and presses the keyboard's action key. */
    fun typeAndAction(field: EditText, text: String, action: Int) {
        field.setText(text)
        field.onEditorAction(action)
        TestSupport.idle(100)
    }

    fun send(field: EditText, text: String) = typeAndAction(field, text, EditorInfo.IME_ACTION_SEND)

    fun search(field: EditText, text: String) = typeAndAction(field, text, EditorInfo.IME_ACTION_SEARCH)

    /** Rows of a server table whose fields have the values given (compared as text). */
    fun rowsOf(table: String, vararg fields: Pair<String, Any>) =
        TestSupport.server.table(table).filter { r -> fields.all { (k, v) -> r.has(k) && !r.get(k).isJsonNull && r.get(k).asString == v.toString() } }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** [viewer] opens [nickname]'s page as users do: Me → the follow counter → that row. */
    fun userPageOf(viewer: String, nickname: String): UserCenterActivity {
        val main = main(viewer, tab = 3)
        TestSupport.click(fragment(main, MyFragment::class.java).requireView().findViewById(R.id.tv_count_follow))
        val follows = TestSupport.next(main, FollowActivity::class.java)
        TestSupport.click(row(follows.window.decorView, nickname))
        val page = TestSupport.next(follows, UserCenterActivity::class.java)
        TestSupport.waitUntil("$nickname's page") { text(page.window.decorView, R.id.tv_name) == nickname }
        return page
    }
}
