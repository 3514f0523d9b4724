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

    fun <T : Fragment> fragment(activity: FragmentActivity, cls: Class<T>): T = TestSupport.fragment(activity, cls)

    fun texts(view: View?): List<String> = TestSupport.texts(view)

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

    fun rows(rv: RecyclerView): List<View> = TestSupport.rows(rv)

    fun row(root: View, text: String, listId: Int = R.id.rv_content): View = TestSupport.row(root, text, listId)

    fun rowTexts(root: View, listId: Int = R.id.rv_content): List<String> = TestSupport.rowTexts(root, listId)

    fun dialog(): Dialog = TestSupport.dialog()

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

    fun rowsOf(table: String, vararg fields: Pair<String, Any>) = TestSupport.rowsOf(table, *fields)
}
