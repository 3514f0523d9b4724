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
import com.liaoinstan.springview.widget.SpringView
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

    fun <T : Fragment> fragment(activity: FragmentActivity, cls: Class<T>): T = TestSupport.fragment(activity, cls)

    /** Taps the title of page [index] of the SlidingTabLayout stl_title under [root]. */
    fun selectTab(root: View, index: Int) {
        TestSupport.click(root.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(index))
    }

    fun titles(root: View): List<String> {
        val stl = root.findViewById<SlidingTabLayout>(R.id.stl_title)
        return (0 until 6).mapNotNull { stl.getTitleView(it)?.text?.toString() }
    }

    fun texts(view: View?): List<String> = TestSupport.texts(view)

    fun rows(rv: RecyclerView): List<View> = TestSupport.rows(rv)

    fun row(root: View, text: String, listId: Int = R.id.rv_content): View = TestSupport.row(root, text, listId)

    fun rowTexts(root: View, listId: Int = R.id.rv_content): List<String> = TestSupport.rowTexts(root, listId)

    fun dialog(): Dialog = TestSupport.dialog()

    fun pull(spring: SpringView, down: Boolean) = TestSupport.pull(spring, down)

    /** Types into the field and presses the keyboard's action key. */
    fun typeAndAction(field: EditText, text: String, action: Int) {
        field.setText(text)
        field.onEditorAction(action)
        TestSupport.idle(100)
    }

    fun send(field: EditText, text: String) = typeAndAction(field, text, EditorInfo.IME_ACTION_SEND)

    fun search(field: EditText, text: String) = typeAndAction(field, text, EditorInfo.IME_ACTION_SEARCH)

    fun rowsOf(table: String, vararg fields: Pair<String, Any>) = TestSupport.rowsOf(table, *fields)

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** What another user's phone sends: a form post to the server stand-in, answered before this returns. */
    fun post(path: String, vararg fields: Pair<String, Any>) {
        val conn = java.net.URL(TestSupport.server.baseUrl().trimEnd('/') + path).openConnection() as java.net.HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        val answer = conn.inputStream.use { String(it.readBytes()) }
        check(answer.contains("\"code\":200")) { "$path answered $answer" }
    }

    /** The text a ClickableSpan of the TextView [id] under [root] covers (the one span there). */
    fun link(root: View, id: Int): String {
        val text = root.findViewById<TextView>(id).text as android.text.Spanned
        val span = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).single()
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
    }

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
