package com.landerex.opera

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landerex.opera.bean.UserBean
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.utils.SPUtils
import com.google.gson.Gson
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Robolectric's hook as it sets up each test, before the new application and its main looper run: the work the test
 * before left on its way (its requests, its image loads) is stopped, so none of it answers into old screens then.
 */
class StopEarlierTestsWork : org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        TestSupport.cancelRequests()
        com.bumptech.glide.Glide.tearDown()
    }
}

/** One server stand-in for the whole run, its state reloaded from the seed before each test. */
object TestSupport {
    val server: StubServer by lazy { StubServer.start(0) }

    /** The app's requests (HttpUtils' observers) since the test began, and the Rx tasks running now (HTTP calls among them). */
    private val requests = Collections.synchronizedList(ArrayList<Disposable>())
    private val running = AtomicInteger()

    init {
        RxJavaPlugins.setOnObservableSubscribe { _, observer -> if (observer is ResourceObserver<*>) requests.add(observer); observer }
        RxJavaPlugins.setScheduleHandler { task -> Runnable { running.incrementAndGet(); try { task.run() } finally { running.decrementAndGet() } } }
    }

    /** A request an earlier test left on its way would answer into the next test's settings and screens: cancels them all and lets the calls already running end. */
    fun cancelRequests() {
        synchronized(requests) { requests.forEach { it.dispose() }; requests.clear() }
        val end = System.currentTimeMillis() + 10000
        while (running.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    /** Fresh server state, fresh app settings pointing at the server, nobody logged in. */
    fun reset() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        server.reset()
        for (name in listOf("mSPUtils", "sharedPreferences", "mEditor")) {
            SPUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        SPUtils.getInstance().setBaseUrl(server.baseUrl())
        resetAudio()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
    }

    /** The phone's part: the services the app starts run (FileDownloader's download service among them). */
    private fun runStartedServices() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<android.app.Service>
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** The StarrySky stand-in (listeners of earlier screens too) and the app's play list holder live on: nothing playing. */
    private fun resetAudio() {
        val control = com.lzx.starrysky.StarrySky.with()
        val cls = com.lzx.starrysky.control.PlayerControl::class.java
        for (name in listOf("listeners", "queue")) {
            (cls.getDeclaredField(name).apply { isAccessible = true }.get(control) as MutableList<*>).clear()
        }
        for ((name, value) in listOf("current" to null, "state" to 0, "basePosition" to 0L, "playingSince" to -1L)) {
            cls.getDeclaredField(name).apply { isAccessible = true }.set(control, value)
        }
        com.landerex.opera.utils.AudioUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Stores a seed user as the app does after a login. */
    fun login(userId: String) {
        val row = server.table("users").first { it.get("id").asString == userId }
        val user = Gson().fromJson(row, UserBean::class.java)
        SPUtils.getInstance().setUserId(userId)
        SPUtils.getInstance().setUserData(user)
    }

    /** Runs [block] while the server stand-in holds its answers back (a slow network); what it was asked meanwhile is answered after. */
    fun <T> whileServerWaits(block: () -> T): T =
        synchronized(StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server)) { block() }

    /** Runs the main looper (and its delayed posts) until the condition holds or 10 s have passed. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            runStartedServices()
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun idle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            runStartedServices()
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().get()

    /** The activity the given one started last, launched as the system would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${cls.simpleName} to start") {
            intent = shadowOf(from).peekNextStartedActivity()
            intent != null && intent!!.component?.className == cls.name
        }
        shadowOf(from).nextStartedActivity
        return launch(cls, intent)
    }

    fun startedClass(from: Activity): String? = shadowOf(from).peekNextStartedActivity()?.component?.className

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(view: View?) {
        assertNotNull(view)
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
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

    /** The user scrolls [list] to its end and pulls the SpringView around it up past its footer (load more), then lets go. */
    fun pullUp(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle(100)
        for (i in 1..50) if (list.canScrollVertically(1)) list.scrollBy(0, 5000)
        pull(list.parent as SpringView, false)
    }

    /** A finger pulling the SpringView: down at the top (refresh) or up at the end (load more), then lifted. */
    fun pull(spring: SpringView, down: Boolean) {
        val sign = if (down) 1f else -1f
        val start = SystemClock.uptimeMillis()
        val x = spring.width / 2f
        val y0 = spring.height / 2f
        var t = start
        fun send(action: Int, y: Float) {
            val e = MotionEvent.obtain(start, t, action, x, y, 0)
            spring.dispatchTouchEvent(e)
            e.recycle()
            t += 16
        }
        send(MotionEvent.ACTION_DOWN, y0)
        val way = 3f * ((if (down) spring.header else spring.footer)?.dragLimitHeight ?: (60 * spring.resources.displayMetrics.density).toInt())
        for (step in 1..6) send(MotionEvent.ACTION_MOVE, y0 + sign * way * step / 6)
        send(MotionEvent.ACTION_UP, y0 + sign * way)
        idle(100)
    }

    /** Rows of a server table whose fields have the values given (compared as text). */
    fun rowsOf(table: String, vararg fields: Pair<String, Any>) =
        TestSupport.server.table(table).filter { r -> fields.all { (k, v) -> r.has(k) && !r.get(k).isJsonNull && r.get(k).asString == v.toString() } }
}
