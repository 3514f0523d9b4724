package com.landerex.opera.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** How the profile tests walk the screens: from MainActivity through Me, Settings and the recorder. */
object ProfileScreens {

    /** MainActivity with [userId] logged in, on the tab given (0 home, 3 me). */
    fun main(userId: String, tab: Int = 0): MainActivity {
        TestSupport.login(userId)
        val main = TestSupport.launch(MainActivity::class.java)
        TestSupport.idle()
        val ids = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_opera, R.id.tv_tab_message, R.id.tv_tab_my)
        if (tab != 0) TestSupport.click(main.findViewById(ids[tab]))
        return main
    }

    /** The first fragment of this class anywhere in the activity (nested too), once it has a view. */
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

    /** The shown view under [root] whose text is [text]. */
    fun withText(root: View, text: String): View {
        var found: View? = null
        fun walk(v: View) {
            if (found != null || v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.toString() == text) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        TestSupport.waitUntil("'$text' shown") { walk(root); found != null }
        return found!!
    }

    /** Lays the list out tall enough that every row is bound, and answers the rows. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Waits until the list [listId] under [root] shows a row with [text], and answers it. */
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

    /** The dialog showing last. */
    fun dialog(): Dialog {
        var d: Dialog? = null
        TestSupport.waitUntil("a dialog") {
            d = ShadowDialog.getLatestDialog()
            d != null && d!!.isShowing
        }
        return d!!
    }

    /** Taps the button [text] of the dialog showing last. */
    fun tapInDialog(text: String) {
        TestSupport.click(withText(dialog().window!!.decorView, text))
        TestSupport.idle(400)
    }

    /** Taps the row [text] of the list in the dialog showing last. */
    fun tapListItem(text: String) {
        val row = withText(dialog().window!!.decorView, text)
        var list = row.parent
        while (list !is ListView) list = list.parent
        val position = list.getPositionForView(row)
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
        TestSupport.idle(400)
    }

    /** Hands the result [child] finished with back to [parent], as the system would. */
    fun returnResult(parent: Activity, child: Activity) {
        TestSupport.waitUntil("${child.javaClass.simpleName} to finish") { child.isFinishing }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        TestSupport.idle(100)
    }

    /** Answers the picker (or crop) [parent] opened last with [data], as the system would. */
    fun answerPicker(parent: Activity, data: Intent?) {
        var request: Intent? = null
        TestSupport.waitUntil("a picker to open") {
            request = shadowOf(parent).peekNextStartedActivityForResult()?.intent
            request != null
        }
        shadowOf(parent).nextStartedActivityForResult
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, data)
        TestSupport.idle(100)
    }

    /** A picture in the gallery: a small PNG of one colour. */
    fun picture(name: String, color: Int = Color.rgb(200, 60, 60)): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        val bitmap = Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun pick(file: File): Intent = Intent().setData(Uri.fromFile(file))

    /** The server row of a user. */
    fun user(id: String) = TestSupport.server.table("users").first { it.get("id").asString == id }

    /** Rows of a server table whose fields have the values given (compared as text). */
    fun rowsOf(table: String, vararg fields: Pair<String, Any>) =
        TestSupport.server.table(table).filter { r -> fields.all { (k, v) -> r.has(k) && !r.get(k).isJsonNull && r.get(k).asString == v.toString() } }
}
