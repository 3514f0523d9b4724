package com.landerex.opera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.landerex.opera.bean.UserBean
import com.landerex.opera.utils.SPUtils
import com.google.gson.Gson
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration

/** One server stand-in for the whole run, its state reloaded from the seed before each test. */
object TestSupport {
    val server: StubServer by lazy { StubServer.start(0) }

    /** Fresh server state, fresh app settings pointing at the server, nobody logged in. */
    fun reset() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        server.reset()
        for (name in listOf("mSPUtils", "sharedPreferences", "mEditor")) {
            SPUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        SPUtils.getInstance().setBaseUrl(server.baseUrl())
        resetAudio()
        // Glide keeps the first test's application (and its cache folder) otherwise; the old instance is left to
        // finish the loads of the last test's screens (a tearDown would refuse them).
        com.bumptech.glide.Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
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
}
