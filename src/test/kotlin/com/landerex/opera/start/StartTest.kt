package com.landerex.opera.start

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.ui.activity.ActivityDetailsActivity
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.SplashActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.fragment.HomeFragment
import com.landerex.opera.ui.fragment.MainFragment
import com.landerex.opera.ui.fragment.MessageFragment
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.widget.AgreementDialog
import com.landerex.opera.widget.VersionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** S1: the splash asks for the version, finds none newer and goes on to MainActivity after its delay. */
    @Test
    fun splashGoesOnToMain() {
        val splash = TestSupport.launch(SplashActivity::class.java)
        val main = TestSupport.next(splash, MainActivity::class.java)
        // Lets queued work run before the splash's finishing state and the devices table are read.
        TestSupport.idle()
        assertEquals(true, splash.isFinishing)
        assertEquals(0, main.findViewById<android.support.v4.view.ViewPager>(com.landerex.opera.R.id.vp_content).currentItem)
        // No login was made here, so the devices table must stay empty.
        assertTrue("a logged-out start registers no device", TestSupport.server.table("devices").isEmpty())
    }

    /** S1: a logged-in start sends update_device with the push service's device id for the stored user. */
    @Test
    fun loggedInStartRegistersPushDevice() {
        TestSupport.login("1")
        val splash = TestSupport.launch(SplashActivity::class.java)
        // The device row arrives after the launch, so the table is polled rather than read once.
        TestSupport.waitUntil("update_device") { TestSupport.server.table("devices").isNotEmpty() }
        val device = TestSupport.server.table("devices").single()
        assertEquals("1", device.get("user_id").asString)
        // The row must carry the device id the push service reports in this same test process.
        assertEquals(PushServiceFactory.getCloudPushService().deviceId, device.get("device_id").asString)
        assertEquals(1, device.get("device_type").asInt)
        // The splash must still go on to MainActivity after the registration.
        TestSupport.next(splash, MainActivity::class.java)
    }

    /** S1: a newer version_no shows the update dialog and holds the splash; is_update 1 hides its close button, else 关闭 goes on to MainActivity. */
    @Test
    fun newerVersionShowsUpdateDialog() {
        // Runs the same flow twice, with is_update 0 and then 1; each pass edits the version row
        // before launching a new splash.
        for (forced in listOf(0, 1)) {
            // Row 0 is changed in place, so the second pass sees version_no 2 again and only
            // is_update differs.
            val version = TestSupport.server.table("version")[0]
            version.addProperty("version_no", 2)
            version.addProperty("is_update", forced)
            val splash = TestSupport.launch(SplashActivity::class.java)
            TestSupport.waitUntil("the update dialog") {
                ShadowDialog.getShownDialogs().any { it is VersionDialog && it.isShowing }
            }
            // last picks the newest VersionDialog, since the first pass's dialog stays in
            // ShadowDialog's shown list.
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<VersionDialog>().last()
            val close = dialog.findViewById<View>(R.id.img_close)
            assertEquals(if (forced == 1) View.GONE else View.VISIBLE, close.visibility)
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_update).visibility)
            // Lets 1500 of idle time pass so any pending step would have run; nothing may start
            // while the dialog is up.
            TestSupport.idle(1500)
            assertNull("no main screen while the update is offered", TestSupport.startedClass(splash))
            assertFalse(splash.isFinishing)
            if (forced == 0) {
                TestSupport.click(close)
                TestSupport.next(splash, MainActivity::class.java)
                assertTrue(splash.isFinishing)
            } else {
                // With no close button to click, the dialog is dismissed and the splash finished
                // by hand so the next pass starts clean.
                dialog.dismiss()
                splash.finish()
            }
        }
    }

    /** The agreement dialog links and colours the two agreement titles, brackets and all, and nothing else. */
    @Test
    fun agreementDialogLinksBothTitles() {
        val splash = TestSupport.launch(SplashActivity::class.java)
        AgreementDialog(splash).show()
        // The text view's id comes from com.landerex.R, not the com.landerex.opera.R used for
        // every other id here.
        val text = TestSupport.dialog().findViewById<TextView>(com.landerex.R.id.tv_content).text as Spanned
        // Both span kinds must cover exactly the same two ranges; sorting by span start makes the
        // list follow the text's order.
        for (kind in listOf(ClickableSpan::class.java, ForegroundColorSpan::class.java)) {
            val covered = text.getSpans(0, text.length, kind).sortedBy { text.getSpanStart(it) }
                .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
            // The expected strings include the 《》 brackets, so a span one character short or long
            // on either side fails.
            assertEquals(listOf("《地方戏客户端用户协议》", "《地方戏客户端隐私政策》"), covered)
        }
    }

    /**
     * Sets the class explicitly, so the link reaches MainActivity without intent resolution;
     * resolution is checked separately in sharedLinksOpenTheirContent.
     */
    private fun open(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)

    /**
     * jumpData carries the int type, data1 the id and data2 an empty string.
     */
    private fun push(type: Int, id: String) = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("jumpData", type).putExtra("data1", id).putExtra("data2", "")

    /** Launches MainActivity with the intent and waits for the screen it opens. */
    private fun opened(intent: Intent, cls: Class<*>): Intent {
        val main = TestSupport.launch(MainActivity::class.java, intent)
        var started: Intent? = null
        TestSupport.waitUntil("${cls.simpleName} from $intent") {
            // peekNextStartedActivity only looks, so each poll reads the newest start until its
            // component is cls.
            started = shadowOf(main).peekNextStartedActivity()
            started?.component?.className == cls.name
        }
        // Finishing MainActivity here keeps one call's activity out of the next call's checks.
        main.finish()
        // Once waitUntil has returned, started holds the matching intent from the last poll.
        return started!!
    }

    /** S2: an opera://jump link (the manifest's filter) opens each kind of content; audio asks a logged-out user to log in. */
    @Test
    fun sharedLinksOpenTheirContent() {
        val resolved = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("opera://jump?type=0&id=1")).addCategory(Intent.CATEGORY_BROWSABLE), 0)
        assertEquals(MainActivity::class.java.name, resolved!!.activityInfo.name)

        assertEquals("1", opened(open("opera://jump?type=0&id=1"), VideoDetailsActivity::class.java).getStringExtra("jumpData"))
        // Logged out, type 1 opens the login instead of the audio screen.
        opened(open("opera://jump?type=1&id=3"), LoginCodeActivity::class.java)
        val album = opened(open("opera://jump?type=2&id=3"), AlbumActivity::class.java).getSerializableExtra("jumpData") as AlbumBean
        assertEquals("3", album.id)
        assertEquals("2", opened(open("opera://jump?type=3&id=2"), UserCenterActivity::class.java).getStringExtra("jumpData"))
        // Type 4 opens VideoListActivity at index 0, and the next line checks ClipUtils then holds
        // only clip 12.
        assertEquals(0, opened(open("opera://jump?type=4&id=12"), VideoListActivity::class.java).getIntExtra("jumpData", -1))
        assertEquals(listOf("12"), ClipUtils.getInstance().data.map { it.clips_id })
        assertEquals("4", opened(open("opera://jump?type=5&id=4"), ActivityDetailsActivity::class.java).getStringExtra("jumpData"))

        // After login the same type 1 link reaches AudioDetailsActivity.
        TestSupport.login("1")
        assertEquals("3", opened(open("opera://jump?type=1&id=3"), AudioDetailsActivity::class.java).getStringExtra("jumpData"))
    }

    /** S2: a push's jumpData/data1 opens the clip player, audio, video or the message tab; audio needs a login, messages open it over the home tab. */
    @Test
    fun pushExtrasOpenTheirContent() {
        // Logged out, push type 5 with id 3 must start nothing even after 1000 of idle time.
        val main = TestSupport.launch(MainActivity::class.java, push(5, "3"))
        TestSupport.idle(1000)
        assertNull("a logged-out audio push opens nothing", TestSupport.startedClass(main))
        main.finish()
        // Logged out, push type 3 opens the login while MainFragment stays on tab 0 with
        // HomeFragment visible.
        val loggedOut = TestSupport.launch(MainActivity::class.java, push(3, ""))
        TestSupport.waitUntil("the login") { TestSupport.startedClass(loggedOut) == LoginCodeActivity::class.java.name }
        val behind = loggedOut.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        assertEquals(0, behind.getTabIndex())
        assertTrue(behind.childFragmentManager.fragments.any { it is HomeFragment && it.isVisible })
        loggedOut.finish()

        TestSupport.login("1")
        // Logged in, type 1 opens the clip list at index 0 holding clip 2, type 5 the audio and
        // type 6 the video details.
        assertEquals(0, opened(push(1, "2"), VideoListActivity::class.java).getIntExtra("jumpData", -1))
        assertEquals(listOf("2"), ClipUtils.getInstance().data.map { it.clips_id })
        assertEquals("3", opened(push(5, "3"), AudioDetailsActivity::class.java).getStringExtra("jumpData"))
        assertEquals("1", opened(push(6, "1"), VideoDetailsActivity::class.java).getStringExtra("jumpData"))

        val withMessages = TestSupport.launch(MainActivity::class.java, push(3, ""))
        TestSupport.waitUntil("the message tab") {
            // The MainFragment may not exist yet when polling starts, so firstOrNull keeps the
            // poll from throwing.
            val home = withMessages.supportFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()
            home != null && home.getTabIndex() == 2 &&
                home.childFragmentManager.fragments.any { it is MessageFragment && !it.isHidden }
        }
    }
}
