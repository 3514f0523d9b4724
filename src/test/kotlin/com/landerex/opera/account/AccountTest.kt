/*
 * Drives the account screens under Robolectric against TestSupport.server and checks the results
 * in its tables and SMS log; TestSupport.reset runs before each test. Each test sets views by id,
 * idles the main looper so posted work runs, and polls with waitUntil for work that finishes
 * later. It then checks what the screen showed or started, what SPUtils stored and what the
 * server's tables now hold.
 */
package com.landerex.opera.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.server
import com.landerex.opera.ui.activity.BindMobileActivity
import com.landerex.opera.ui.activity.ForgetActivity
import com.landerex.opera.ui.activity.ForgetSetActivity
import com.landerex.opera.ui.activity.LoginActivity
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.SettingActivity
import com.landerex.opera.ui.activity.VideoRecordActivity
import com.landerex.opera.ui.activity.WapActivity
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.widget.ConfirmDialog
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

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = TestSupport.reset()

    private fun type(a: Activity, id: Int, text: String) {
        a.findViewById<EditText>(id).setText(text)
        // Idling runs anything the screen posted to the main looper in response to the new text
        // before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the code into the six-cell code view (cleared first). */
    private fun typeCode(a: Activity, code: String) {
        val cells = a.findViewById<ViewGroup>(R.id.vc_code)
        // Every cell is emptied first so that a code left from an earlier attempt cannot mix with
        // the new one; children that are not EditTexts are skipped by the safe cast.
        for (i in cells.childCount - 1 downTo 0) (cells.getChildAt(i) as? EditText)?.setText("")
        (cells.getChildAt(0) as EditText).setText(code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Asks for an SMS code on a screen with et_phone / tv_submit and waits until the code row shows. */
    private fun requestCode(a: Activity, mobile: String): String {
        type(a, R.id.et_phone, mobile)
        click(a.findViewById(R.id.tv_submit))
        TestSupport.waitUntil("the code row") { a.findViewById<View>(R.id.ll_message).visibility == View.VISIBLE }
        assertEquals("验证码已发送至$mobile", a.findViewById<TextView>(R.id.tv_message).text.toString())
        // Returns the code the server last recorded for this number, so no test guesses a code.
        return server.lastSms(mobile)
    }

    /**
     * Raises only the first digit by one, modulo 10, so the result always differs from the real
     * code and keeps its length; "482913" becomes "582913" and "9…" becomes "0…".
     */
    private fun wrong(code: String) = ((code[0] - '0' + 1) % 10).toString() + code.substring(1)

    /**
     * Only a dialog that is still showing counts, so a confirm closed earlier is never matched.
     */
    private fun shownConfirm(): ConfirmDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>().lastOrNull { it.isShowing }

    /** Presses the confirm button of the ConfirmDialog on screen, which shows the given message. */
    private fun confirm(message: String) {
        TestSupport.waitUntil("the dialog $message") { shownConfirm() != null }
        val dialog = shownConfirm()!!
        assertEquals(message, dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        click(dialog.findViewById(R.id.tv_default))
    }

    private fun waitStarted(a: Activity, cls: Class<*>): Intent {
        // Waits until TestSupport reports the class as started, then takes the Intent so callers
        // can check its extras.
        TestSupport.waitUntil("${cls.simpleName} to start") { TestSupport.startedClass(a) == cls.name }
        return shadowOf(a).nextStartedActivity
    }

    private fun waitToast(text: String) = TestSupport.waitUntil("toast $text") { TestSupport.lastToast() == text }

    /**
     * single fails unless exactly one row matches, so each lookup also asserts that the value is
     * unique in the table.
     */
    private fun user(field: String, value: String) =
        server.table("users").single { it.has(field) && it.get(field).asString == value }

    private fun assertLoggedOut() {
        assertFalse(SPUtils.getInstance().isLogin)
        assertEquals("", SPUtils.getInstance().userId)
    }

    /** The eye next to the password shows it, and a second tap hides it again. */
    private fun assertEyeToggles(a: Activity) {
        val field = a.findViewById<EditText>(R.id.et_password)
        // The first tap must reveal the password and the second must mask it again, which also
        // checks that the field starts masked.
        for (hidden in listOf(false, true)) {
            click(a.findViewById(R.id.img_password))
            assertEquals(hidden, field.transformationMethod is PasswordTransformationMethod)
        }
    }

    private val terms = "登录注册即视为您同意我们的《用户协议》和《隐私政策》"

    /** A1: a valid mobile enables sending; a wrong code is refused (terms accepted once), the sent code registers and logs in. */
    @Test
    fun smsCodeLoginRegistersAndStoresTheUser() {
        val login = TestSupport.launch(LoginCodeActivity::class.java)
        val submit = login.findViewById<View>(R.id.tv_submit)
        // Ten digits must leave submit disabled; requestCode then types the full eleven.
        type(login, R.id.et_phone, "1390000000")
        assertFalse(submit.isEnabled)
        val code = requestCode(login, "13900000000")

        typeCode(login, wrong(code))
        // The terms dialog comes with the first code attempt, and confirming it stores the
        // agreement even though that code is refused.
        confirm(terms)
        waitToast("验证码错误")
        assertTrue(SPUtils.getInstance().isAgree)
        assertNull(TestSupport.startedClass(login))
        assertFalse(login.isFinishing)
        assertLoggedOut()

        typeCode(login, code)
        // Because the agreement is stored, the second attempt shows no dialog.
        assertNull("the terms are asked once", shownConfirm())
        waitStarted(login, MainActivity::class.java)
        assertTrue(login.isFinishing)
        val id = user("mobile", "13900000000").get("id").asString
        assertEquals(id, SPUtils.getInstance().userId)
        assertEquals("戏迷0000", SPUtils.getInstance().userData.nickname)
        assertEquals("13900000000", SPUtils.getInstance().userData.mobile)
        TestSupport.waitUntil("update_device") { server.table("devices").any { it.get("user_id").asString == id } }

        // A user whose profile has no nickname logs in by code as well.
        user("mobile", "13800000006").addProperty("nickname", "")
        val again = TestSupport.launch(LoginCodeActivity::class.java)
        typeCode(again, requestCode(again, "13800000006"))
        waitStarted(again, MainActivity::class.java)
        assertEquals("6", SPUtils.getInstance().userId)
        assertEquals("", SPUtils.getInstance().userData.nickname)
    }

    /** A2: a wrong password shows the server's message and stays; the right one stores user 1 and opens MainActivity. */
    @Test
    fun passwordLogin() {
        val login = TestSupport.launch(LoginActivity::class.java)
        type(login, R.id.et_phone, "13800000001")
        type(login, R.id.et_password, "654321")
        // Run before submitting, so the eye check leaves the password masked again for the login.
        assertEyeToggles(login)
        click(login.findViewById(R.id.tv_submit))
        confirm(terms)
        waitToast("密码错误")
        assertNull(TestSupport.startedClass(login))
        assertLoggedOut()

        type(login, R.id.et_password, "123456")
        click(login.findViewById(R.id.tv_submit))
        waitStarted(login, MainActivity::class.java)
        assertEquals("登录成功", TestSupport.lastToast())
        assertTrue(login.isFinishing)
        assertTrue(SPUtils.getInstance().isLogin)
        assertEquals("1", SPUtils.getInstance().userId)
        assertEquals("梅韵", SPUtils.getInstance().userData.nickname)
    }

    /** A3: a new WeChat identity has no mobile, binds a fresh number and is logged in; next time it logs straight in. */
    @Test
    fun wechatLoginBindsAMobileOnce() {
        val login = TestSupport.launch(LoginCodeActivity::class.java)
        click(login.findViewById(R.id.img_wx))
        val bind = TestSupport.next(login, BindMobileActivity::class.java)
        assertEquals("微信用户", bind.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // The WeChat identity already has a user row by the time the bind screen opens, and that
        // id must become the logged-in id.
        val id = user("wx_unionid", "stub_weixin_unionid").get("id").asString

        typeCode(bind, requestCode(bind, "13900000001"))
        waitStarted(bind, MainActivity::class.java)
        assertTrue(bind.isFinishing)
        assertEquals("13900000001", user("wx_unionid", "stub_weixin_unionid").get("mobile").asString)
        assertTrue(SPUtils.getInstance().isLogin)
        assertEquals(id, SPUtils.getInstance().userId)
        assertEquals("13900000001", SPUtils.getInstance().userData.mobile)
        // Signed in with the user's data, 拍摄 opens the recorder.
        val main = TestSupport.launch(MainActivity::class.java)
        click(main.findViewById(R.id.tv_main_record))
        TestSupport.next(main, VideoRecordActivity::class.java)

        // Clearing the stored user forces the second WeChat login to get the user, with the bound
        // mobile, from the server, and this time no bind screen comes between.
        SPUtils.getInstance().setUserData(null)
        val again = TestSupport.launch(LoginActivity::class.java)
        click(again.findViewById(R.id.img_wx))
        waitStarted(again, MainActivity::class.java)
        assertEquals(id, SPUtils.getInstance().userId)
        assertEquals("13900000001", SPUtils.getInstance().userData.mobile)
    }

    /** A3: QQ onto a registered number goes through the "继续" dialog; a number bound to another QQ is refused, another moves the QQ login there. */
    @Test
    fun qqLoginOntoARegisteredNumber() {
        val login = TestSupport.launch(LoginActivity::class.java)
        click(login.findViewById(R.id.img_qq))
        val refused = TestSupport.next(login, BindMobileActivity::class.java)
        // This number passes the confirm dialog and the SMS code, yet the server refuses it at the
        // last step because another QQ is bound to it.
        type(refused, R.id.et_phone, "13800000006")
        click(refused.findViewById(R.id.tv_submit))
        confirm("该手机号已绑定，是否继续？")
        TestSupport.waitUntil("the code row") { refused.findViewById<View>(R.id.ll_message).visibility == View.VISIBLE }
        typeCode(refused, server.lastSms("13800000006"))
        waitToast("该手机号已绑定其他QQ")
        assertNull(TestSupport.startedClass(refused))
        assertLoggedOut()
        click(refused.findViewById(R.id.rl_back))
        assertTrue(refused.isFinishing)

        click(login.findViewById(R.id.img_qq))
        val bind = TestSupport.next(login, BindMobileActivity::class.java)
        type(bind, R.id.et_phone, "13800000003")
        click(bind.findViewById(R.id.tv_submit))
        confirm("该手机号已绑定，是否继续？")
        TestSupport.waitUntil("the code row") { bind.findViewById<View>(R.id.ll_message).visibility == View.VISIBLE }
        typeCode(bind, server.lastSms("13800000003"))
        waitStarted(bind, MainActivity::class.java)
        assertEquals("3", SPUtils.getInstance().userId)
        assertTrue(SPUtils.getInstance().isLogin)
        // After binding, the QQ identity belongs to the number's owner, user 3.
        assertEquals("3", user("qq_uid", "stub_qq_uid").get("id").asString)
    }

    /** A4: the forgotten-password screens refuse a wrong code, then set a new password that logs in. */
    @Test
    fun forgottenPasswordIsResetAndLogsIn() {
        val login = TestSupport.launch(LoginActivity::class.java)
        click(login.findViewById(R.id.tv_forget))
        val forget = TestSupport.next(login, ForgetActivity::class.java)
        val code = requestCode(forget, "13800000006")
        typeCode(forget, wrong(code))
        waitToast("验证码错误")
        assertNull(TestSupport.startedClass(forget))

        typeCode(forget, code)
        val set = TestSupport.next(forget, ForgetSetActivity::class.java)
        // The code screen finishes once the set-password screen opens.
        assertTrue(forget.isFinishing)
        type(set, R.id.et_password, "654321")
        assertEyeToggles(set)
        click(set.findViewById(R.id.tv_submit))
        waitToast("密码设置成功")
        assertTrue(set.isFinishing)
        assertEquals("654321", user("mobile", "13800000006").get("password").asString)

        // Back on the first login screen, which stayed open through the reset, to prove the new
        // password works.
        type(login, R.id.et_phone, "13800000006")
        type(login, R.id.et_password, "654321")
        click(login.findViewById(R.id.tv_submit))
        confirm(terms)
        waitStarted(login, MainActivity::class.java)
        assertEquals("6", SPUtils.getInstance().userId)
    }

    /** A5: the agreement, privacy and help links open WapActivity on the urls of get_help_url. */
    @Test
    fun helpLinksOpenTheServersPages() {
        // The first help row supplies every URL that the links must open.
        val help = server.table("help")[0]
        val codeLogin = TestSupport.launch(LoginCodeActivity::class.java)
        click(codeLogin.findViewById(R.id.tv_agreement))
        val agreement = waitStarted(codeLogin, WapActivity::class.java)
        assertEquals("用户协议", agreement.getStringExtra("jump_title"))
        assertEquals(help.get("user_regulations_url").asString, agreement.getStringExtra("jumpData"))

        val login = TestSupport.launch(LoginActivity::class.java)
        click(login.findViewById(R.id.tv_privacy))
        val privacy = waitStarted(login, WapActivity::class.java)
        assertEquals("隐私政策", privacy.getStringExtra("jump_title"))
        assertEquals(help.get("privacy_regulations_url").asString, privacy.getStringExtra("jumpData"))

        // The settings screen needs a signed-in user, so one is logged in before it is launched.
        TestSupport.login("1")
        val setting = TestSupport.launch(SettingActivity::class.java)
        click(setting.findViewById(R.id.tv_help))
        val helpPage = waitStarted(setting, WapActivity::class.java)
        assertEquals(help.get("help_url").asString, helpPage.getStringExtra("jumpData"))

        // Relaunching WapActivity with the captured Intent checks its title and the URL its
        // WebView loaded, read through Robolectric's shadow.
        val wap = TestSupport.launch(WapActivity::class.java, helpPage)
        assertEquals("使用帮助", wap.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        assertEquals(help.get("help_url").asString, shadowOf(wap.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)
    }

    /** A6: logging out tells the server, clears the stored user and opens LoginCodeActivity. */
    @Test
    fun logoutClearsTheUser() {
        TestSupport.login("1")
        val setting = TestSupport.launch(SettingActivity::class.java)
        click(setting.findViewById(R.id.btn_logout))
        waitStarted(setting, LoginCodeActivity::class.java)
        assertTrue(setting.isFinishing)
        assertLoggedOut()
        assertNull(SPUtils.getInstance().userData)
        // The devices table is polled rather than read once, because the request may finish after
        // LoginCodeActivity has started.
        TestSupport.waitUntil("update_device") { server.table("devices").any { it.get("user_id").asString == "1" } }
    }
}
