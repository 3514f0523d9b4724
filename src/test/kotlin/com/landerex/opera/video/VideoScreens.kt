package com.landerex.opera.video

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.ui.fragment.MainVideoFragment
import com.liaoinstan.springview.widget.SpringView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** How the video tests walk the screens: the home feed, the player list, the video page and their dialogs. */
object VideoScreens {

    /** MainActivity (with [userId] logged in) showing the home feed, its first clip loaded and bound. */
    fun feed(userId: String?): Pair<MainActivity, MainVideoFragment> {
        if (userId != null) TestSupport.login(userId)
        val main = TestSupport.launch(MainActivity::class.java)
        val feed = fragment(main, MainVideoFragment::class.java)
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_video)
        TestSupport.waitUntil("the feed's first clip") {
            rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true
        }
        TestSupport.idle(600)
        return Pair(main, feed)
    }

    fun <T : Fragment> fragment(activity: FragmentActivity, cls: Class<T>): T = TestSupport.fragment(activity, cls)

    /** The row view of the list at this adapter position, once bound. */
    fun item(rv: RecyclerView, position: Int): View {
        TestSupport.waitUntil("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun pull(spring: SpringView, down: Boolean) = TestSupport.pull(spring, down)

    /** A finger flicking the list up by one page (back down with [down]) through the SpringView around it, and the list settling. */
    fun swipeUp(rv: RecyclerView, down: Boolean = false) {
        val target = rv.parent as View
        val start = SystemClock.uptimeMillis()
        val x = rv.width / 2f
        var t = start
        fun send(action: Int, y: Float) {
            val e = MotionEvent.obtain(start, t, action, x, y, 0)
            target.dispatchTouchEvent(e)
            e.recycle()
            t += 10
        }
        fun y(share: Float) = rv.height * (if (down) 1 - share else share)
        send(MotionEvent.ACTION_DOWN, y(0.8f))
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, y(0.8f - 0.12f * step))
        send(MotionEvent.ACTION_UP, y(0.2f))
        TestSupport.waitUntil("the list to settle") { rv.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        TestSupport.idle(600)
    }

    /** Two quick taps on the view, as a finger would. */
    fun doubleTap(view: View) {
        val now = SystemClock.uptimeMillis()
        for (i in 0..1) {
            val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
            val up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0)
            view.dispatchTouchEvent(down)
            view.dispatchTouchEvent(up)
            down.recycle()
            up.recycle()
        }
        TestSupport.idle(100)
    }

    fun dialog(): Dialog = TestSupport.dialog()

    /** Types into the field and presses the keyboard's send key. */
    fun send(field: EditText, text: String) {
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
        TestSupport.idle(100)
    }

    fun texts(view: View?): List<String> = TestSupport.texts(view)

    /** The first view of this class under [root]. */
    fun <T : View> find(root: View, cls: Class<T>): T {
        fun walk(v: View): View? {
            if (cls.isInstance(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return cls.cast(walk(root)!!)
    }

    fun rows(rv: RecyclerView): List<View> = TestSupport.rows(rv)

    /** The intent the activity started last, checked for its screen, and taken off the list. */
    fun started(from: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        TestSupport.waitUntil("${cls.simpleName} to start") {
            intent = shadowOf(from).peekNextStartedActivity()
            intent != null && intent!!.component?.className == cls.name
        }
        assertEquals(cls.name, intent!!.component?.className)
        return shadowOf(from).nextStartedActivity
    }

    fun rowsOf(table: String, vararg fields: Pair<String, Any>) = TestSupport.rowsOf(table, *fields)
}
