/*
 * Walks user 1 from Me → Settings into each sub-screen and checks the outcome in the fake server's
 * tables, in SPUtils and in the last toast. settings() keeps its SettingActivity in settingScreen,
 * so a test that has gone deeper, such as the password reset, can come back and log out from it.
 * SMS steps never assume a code: typeSmsCode asks for one and reads back what the server last sent
 * to that number. resume() runs a screen through pause and resume, so the screen can reload when
 * it comes back into view.
 */
package com.landerex.opera.profile

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.bitvale.switcher.SwitcherX
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.lastToast
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.server
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.app.App
import com.landerex.opera.profile.ProfileScreens.answerPicker
import com.landerex.opera.profile.ProfileScreens.picture
import com.landerex.opera.profile.ProfileScreens.pick
import com.landerex.opera.profile.ProfileScreens.rows
import com.landerex.opera.profile.ProfileScreens.tapInDialog
import com.landerex.opera.profile.ProfileScreens.user
import com.landerex.opera.ui.activity.AboutUsActivity
import com.landerex.opera.ui.activity.AccountActivity
import com.landerex.opera.ui.activity.AccountBindActivity
import com.landerex.opera.ui.activity.AccountMobileActivity
import com.landerex.opera.ui.activity.AccountThirdActivity
import com.landerex.opera.ui.activity.AccountUnbindActivity
import com.landerex.opera.ui.activity.FeedbackActivity
import com.landerex.opera.ui.activity.LoginActivity
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.PasswordResetActivity
import com.landerex.opera.ui.activity.SettingActivity
import com.landerex.opera.ui.activity.SettingNoticeActivity
import com.landerex.opera.ui.fragment.MyFragment
import com.landerex.opera.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

/** U3-U8: the jobs behind Me → Settings (账号安全, 消息通知, 意见反馈, 清理缓存, 关于我们). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Runs TestSupport.reset before every test.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Set only by settings(). It is lateinit, so reading it before settings() has run throws.
     */
    private lateinit var settingScreen: SettingActivity

    private fun settings(): SettingActivity {
        val main = ProfileScreens.main("1", 3)
        click(ProfileScreens.fragment(main, MyFragment::class.java).view!!.findViewById(R.id.rl_setting))
        settingScreen = next(main, SettingActivity::class.java)
        return settingScreen
    }

    private fun account(): AccountActivity {
        val settings = settings()
        click(settings.findViewById(R.id.tv_account))
        return next(settings, AccountActivity::class.java)
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private fun text(view: View) = (view as TextView).text.toString()

    /** Asks for the SMS code on [screen] (sent to the stored mobile) and types it in. */
    private fun typeSmsCode(screen: android.app.Activity, mobile: String = "13800000001") {
        // The wait needs both a recorded SMS and a disabled tv_code, which shows that the code
        // button has started its wait before the code is typed.
        click(screen.findViewById(R.id.tv_code))
        waitUntil("the SMS to $mobile") { server.lastSms(mobile) != null && !screen.findViewById<View>(R.id.tv_code).isEnabled }
        screen.findViewById<EditText>(R.id.et_code).setText(server.lastSms(mobile))
    }

    /**
     * Pausing and then resuming through the instrumentation lets a screen that reloads in onResume
     * pick up changes made on a child screen.
     */
    private fun resume(activity: android.app.Activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
    }

    /** U3: the old number's SMS code is checked, then the new number is bound and stored. */
    @Test
    fun changeBoundMobile() {
        val account = account()
        // The stored mobile 13800000001 is shown masked, with four digits replaced by stars.
        assertEquals("138****0001", text(account.findViewById(R.id.tv_mobile)))
        click(account.findViewById(R.id.ll_mobile))
        // A confirm dialog comes before the check screen opens.
        tapInDialog("确定")
        val check = next(account, AccountMobileActivity::class.java)
        // On the change-mobile path the submit button reads "绑定新手机号". On the password path it
        // reads "确定".
        assertEquals("绑定新手机号", text(check.findViewById(R.id.tv_submit)))
        typeSmsCode(check)
        click(check.findViewById(R.id.tv_submit))
        val bind = next(check, AccountBindActivity::class.java)
        bind.findViewById<EditText>(R.id.et_mobile).setText("13900000000")
        // The code typed here is the one the server last sent to the old number.
        bind.findViewById<EditText>(R.id.et_code).setText(server.lastSms("13800000001"))
        // Submit becomes enabled once both the mobile and the code are filled in.
        assertTrue(bind.findViewById<View>(R.id.tv_submit).isEnabled)
        click(bind.findViewById(R.id.tv_submit))
        waitUntil("the new number bound") { bind.isFinishing }
        // The new number must be saved both on the server and in the locally stored user data.
        assertEquals("13900000000", user("1").get("mobile").asString)
        assertEquals("13900000000", SPUtils.getInstance().userData.mobile)
    }

    /** U3/U4 error: a wrong SMS code is refused and the next step doesn't open. */
    @Test
    fun wrongSmsCodeIsRefused() {
        val account = account()
        click(account.findViewById(R.id.tv_password))
        val check = next(account, AccountMobileActivity::class.java)
        typeSmsCode(check)
        // Chooses a code that surely differs from the one sent: "111111" if the real code is
        // "000000", otherwise "000000".
        val wrong = if (server.lastSms("13800000001") == "000000") "111111" else "000000"
        check.findViewById<EditText>(R.id.et_code).setText(wrong)
        click(check.findViewById(R.id.tv_submit))
        waitUntil("the refusal") { lastToast() == "验证码错误" }
        // A refused code must start no activity and keep the check screen open.
        assertNull(TestSupport.startedClass(check))
        assertFalse(check.isFinishing)
    }

    /** U4: the password is reset through the SMS code while logged in, then the new one logs in. */
    @Test
    fun resetPasswordThenLogInWithIt() {
        val account = account()
        click(account.findViewById(R.id.tv_password))
        val check = next(account, AccountMobileActivity::class.java)
        assertEquals("确定", text(check.findViewById(R.id.tv_submit)))
        typeSmsCode(check)
        click(check.findViewById(R.id.tv_submit))
        val reset = next(check, PasswordResetActivity::class.java)
        reset.findViewById<EditText>(R.id.et_password).setText("xq7788")
        click(reset.findViewById(R.id.tv_submit))
        waitUntil("the password saved") { reset.isFinishing }
        // The server row keeps the new password exactly as typed.
        assertEquals("xq7788", user("1").get("password").asString)

        // The saved SettingActivity is still open below the account screens, so logout can be
        // tapped there.
        click(settingScreen.findViewById(R.id.btn_logout))
        // Logout clears the login state straight away, before the login screen opens.
        assertFalse(SPUtils.getInstance().isLogin)
        val loginCode = next(settingScreen, LoginCodeActivity::class.java)
        click(loginCode.findViewById(R.id.tv_login))
        val login = next(loginCode, LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        click(login.findViewById(R.id.tv_submit))
        // An agreement dialog appears on submit and must be accepted before the login request goes
        // out.
        tapInDialog("我同意")
        // The old password "123456" must be refused.
        waitUntil("the old password refused") { lastToast() == "密码错误" }
        login.findViewById<EditText>(R.id.et_password).setText("xq7788")
        click(login.findViewById(R.id.tv_submit))
        next(login, MainActivity::class.java)
        assertEquals("1", SPUtils.getInstance().userId)
        assertTrue(SPUtils.getInstance().isLogin)
    }

    /** U5: an empty QQ row binds QQ; the bound WeChat row unbinds through an SMS code. */
    @Test
    fun bindQqAndUnbindWechat() {
        val account = account()
        click(account.findViewById(R.id.tv_third))
        val third = next(account, AccountThirdActivity::class.java)
        val wx = third.findViewById<TextView>(R.id.tv_wx)
        val qq = third.findViewById<TextView>(R.id.tv_qq)
        // The screen fills the bindings from the server. The wait ends once the bound row shows
        // its name, and the unbound row stays empty.
        waitUntil("the bindings listed") { wx.text.toString() == "梅韵的微信" }
        assertEquals("", qq.text.toString())

        click(third.findViewById(R.id.ll_qq))
        waitUntil("QQ bound") { qq.text.toString() == "QQ用户" }
        assertEquals("stub_qq_uid", user("1").get("qq_uid").asString)

        click(third.findViewById(R.id.ll_wx))
        // The bound row asks in a dialog before opening the unbind screen.
        tapInDialog("解除绑定")
        val unbind = next(third, AccountUnbindActivity::class.java)
        assertEquals("解除微信绑定", text(unbind.findViewById(R.id.tv_toolbar_title)))
        // The unbind screen fills in the stored mobile itself.
        assertEquals("13800000001", unbind.findViewById<EditText>(R.id.et_mobile).text.toString())
        typeSmsCode(unbind)
        click(unbind.findViewById(R.id.tv_submit))
        waitUntil("WeChat unbound") { unbind.isFinishing }
        // A missing field and an empty one both count as unbound.
        assertEquals("", user("1").get("wx_unionid")?.asString ?: "")
        // The bindings screen reloads only when resumed, so the row empties only after resume.
        resume(third)
        waitUntil("the WeChat row empty") { wx.text.isEmpty() }
        assertEquals("QQ用户", qq.text.toString())
    }

    /** U6: each of the seven switches is saved on the server, and the screen reads them back. */
    @Test
    fun noticeSwitchesAreSavedAndReadBack() {
        val settings = settings()
        click(settings.findViewById(R.id.tv_notice))
        val notice = next(settings, SettingNoticeActivity::class.java)
        // switches and keys pair up by index: each switch is saved under the server column at the
        // same position.
        val switches = listOf(R.id.sw_evaluate, R.id.sw_zan, R.id.sw_at, R.id.sw_follow, R.id.sw_work, R.id.sw_recommend, R.id.sw_chat)
        val keys = listOf("comment", "likes", "at", "follow", "follow_user", "recommend", "review")
        // All seven switches are on at first, as read from the server.
        waitUntil("the switches read") { switches.all { notice.findViewById<SwitcherX>(it).isChecked } }
        for (i in switches.indices) {
            click(notice.findViewById(switches[i]))
            // Each tap turns one switch off, and the wait ends once the server row holds 0 for
            // that key.
            waitUntil("${keys[i]} saved off") {
                ProfileScreens.rowsOf("notice_sets", "user_id" to 1, keys[i] to 0).isNotEmpty()
            }
            // A short pause lets each save settle before the next switch is tapped.
            TestSupport.idle(300)
        }
        // The user has exactly one notice_sets row, and every key in it must now be 0.
        val row = ProfileScreens.rowsOf("notice_sets", "user_id" to 1).single()
        assertTrue(keys.all { row.get(it).asInt == 0 })

        click(settings.findViewById(R.id.tv_notice))
        val again = next(settings, SettingNoticeActivity::class.java)
        TestSupport.idle(300)
        // A new instance of the screen must read all seven back as off.
        waitUntil("the switches read back off") { switches.none { again.findViewById<SwitcherX>(it).isChecked } }
    }

    /** U7: empty text is refused; text and two pictures go up through OSS and reach the server. */
    @Test
    fun feedbackWithPicturesIsSent() {
        val settings = settings()
        click(settings.findViewById(R.id.tv_feedback))
        val feedback = next(settings, FeedbackActivity::class.java)
        // Submitting empty text is refused with a prompt.
        click(feedback.findViewById(R.id.rl_right))
        assertEquals("请填写意见", lastToast())

        feedback.findViewById<EditText>(R.id.et_content).setText("希望多一些越剧唱段")
        val rv = feedback.findViewById<RecyclerView>(R.id.rv_image)
        for (i in 0..1) {
            // Row i is the add slot each time: after the first picture is added, the add slot
            // moves to the second row.
            click(rows(rv)[i].findViewById(R.id.img_add))
            answerPicker(feedback, pick(picture("shot$i.png")))
        }
        // The counter shows the pictures chosen out of 5.
        assertEquals("2/5", text(feedback.findViewById(R.id.tv_img_count)))
        // Submit waits for the upload client, which App sets once its settings have been fetched.
        waitUntil("the OSS client") { App.getInstance().oss != null }
        click(feedback.findViewById(R.id.rl_right))
        // The loading dialog covers submit while the pictures go up, so it can't be tapped a second time.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is android.app.ProgressDialog && loading.isShowing)
        waitUntil("the feedback sent") { feedback.isFinishing }
        val row = ProfileScreens.rowsOf("feedback", "user_id" to 1).single()
        assertEquals("希望多一些越剧唱段", row.get("feedback").asString)
        val images = row.getAsJsonArray("images").map { it.asString }
        assertEquals(2, images.size)
        for (url in images) {
            // Each stored image URL must point under the server's uploads/ path and serve bytes
            // that are not empty.
            assertTrue(url, url.startsWith(server.baseUrl() + "uploads/"))
            assertTrue(URL(url).readBytes().isNotEmpty())
        }
    }

    /** U8: clearing the cache empties Glide's disk cache after the confirm; About shows the version. */
    @Test
    fun clearCacheAndAboutUs() {
        val settings = settings()
        // Puts a file in the disk cache directory under cacheDir, so clearing the cache can be
        // seen to delete it.
        val cached = File(settings.cacheDir, "image_manager_disk_cache/old.0")
        cached.parentFile!!.mkdirs()
        cached.writeText("cached picture")
        click(settings.findViewById(R.id.ll_cache))
        // Makes sure the confirm dialog with the clearing question is up before its button is
        // tapped.
        ProfileScreens.withText(ProfileScreens.dialog().window!!.decorView, "是否确认清理缓存?")
        tapInDialog("清理")
        assertEquals("清理成功", lastToast())
        // The toast comes straight after confirming, while the files may be deleted later, so the
        // test waits for the file to go.
        waitUntil("the disk cache cleared") { !cached.exists() }

        click(settings.findViewById(R.id.tv_about_us))
        val about = next(settings, AboutUsActivity::class.java)
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        // The version is shown with a "v" in front of the package's versionName.
        assertEquals("v$version", text(about.findViewById(R.id.tv_version)))
        click(about.findViewById(R.id.tv_score))
        val market = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=com.landerex.opera"), market.data)
    }
}
