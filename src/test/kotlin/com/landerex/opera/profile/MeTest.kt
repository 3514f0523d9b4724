/*
 * Exercises the Me tab and the profile screens reached from it for user 1, under Robolectric and
 * against TestSupport's fake server tables. me() opens MainActivity through
 * ProfileScreens.main("1", 3) and waits for the nickname 梅韵, and userMessage() goes on to
 * UserMessageActivity from there. Screens that hand back a result (EditActivity, UserTypeActivity,
 * UserHeaderActivity) are driven by hand, and returnResult passes their result back. The test then
 * checks both the screen text and the server row read by user("1"). Picked pictures come from
 * picture(), and uploads are compared byte for byte with what the server serves back.
 */
package com.landerex.opera.profile

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.lastToast
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.server
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.AreaBean
import com.google.gson.Gson
import com.landerex.opera.profile.ProfileScreens.answerPicker
import com.landerex.opera.profile.ProfileScreens.fragment
import com.landerex.opera.profile.ProfileScreens.pick
import com.landerex.opera.profile.ProfileScreens.picture
import com.landerex.opera.profile.ProfileScreens.returnResult
import com.landerex.opera.profile.ProfileScreens.row
import com.landerex.opera.profile.ProfileScreens.rowTexts
import com.landerex.opera.profile.ProfileScreens.rows
import com.landerex.opera.profile.ProfileScreens.rowsOf
import com.landerex.opera.profile.ProfileScreens.tapInDialog
import com.landerex.opera.profile.ProfileScreens.texts
import com.landerex.opera.profile.ProfileScreens.user
import com.landerex.opera.profile.ProfileScreens.withText
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.CollectionAlbumActivity
import com.landerex.opera.ui.activity.CollectionOperaActivity
import com.landerex.opera.ui.activity.EditActivity
import com.landerex.opera.ui.activity.UserHeaderActivity
import com.landerex.opera.ui.activity.UserMessageActivity
import com.landerex.opera.ui.activity.UserTypeActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.fragment.MyFragment
import com.landerex.opera.ui.fragment.UserLikeFragment
import com.landerex.widget.StatusLayout
import com.landerex.opera.widget.AddressDialog
import com.weigan.loopview.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.MotionEvent
import android.os.SystemClock
import java.net.URL

/** U1, U2, K1, K2: my page under Me, editing my profile, my album and opera collections. */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    @Before
    fun setUp() = TestSupport.reset()

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Waiting for the nickname means the profile has loaded, so every field the callers check
     * afterwards is already bound.
     */
    private fun me(): Pair<MainActivity, View> {
        val main = ProfileScreens.main("1", 3)
        val root = fragment(main, MyFragment::class.java).view!!
        waitUntil("my profile") { text(root, R.id.tv_name) == "梅韵" }
        return main to root
    }

    /**
     * The nickname showing on UserMessageActivity marks that screen's data as loaded; callers then
     * read its other fields without waiting.
     */
    private fun userMessage(): UserMessageActivity {
        val (main, root) = me()
        click(root.findViewById(R.id.rl_user))
        val screen = next(main, UserMessageActivity::class.java)
        waitUntil("my data") { text(screen.window.decorView, R.id.tv_nickname) == "梅韵" }
        return screen
    }

    /** U1: my page shows profile, tags, counters and lists; a new cover goes up through OSS into the profile. */
    @Test
    fun myPageAndCoverImage() {
        val (main, root) = me()
        assertEquals("爱听京剧的老戏迷", text(root, R.id.tv_des))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.img_vip).visibility)
        assertEquals(listOf("京剧", "越剧", "编辑资料"), texts(root.findViewById(R.id.fl_tag)))
        assertEquals("5关注", text(root, R.id.tv_count_follow))
        assertEquals("7粉丝", text(root, R.id.tv_count_fans))
        // The work count is taken from the clips table instead of being fixed, so both the "N作品"
        // label and the works list size follow whatever rows user 1 has.
        val works = rowsOf("clips", "user_id" to 1).size
        assertEquals("${works}作品", text(root, R.id.tv_count_work))
        waitUntil("my works listed") { root.findViewById<RecyclerView>(R.id.rv_works).adapter?.itemCount == works }
        val likes = fragment(main, UserLikeFragment::class.java).view!!
        // The likes list must match the likes rows of kind clip for user 1; rv_content may not
        // exist yet, so the lookup is null-safe and the wait retries.
        waitUntil("my likes listed") {
            likes.findViewById<RecyclerView>(R.id.rv_content)?.adapter?.itemCount == rowsOf("likes", "kind" to "clip", "user_id" to 1).size
        }

        click(root.findViewById(R.id.tv_share))
        tapInDialog("微信")
        assertEquals("分享成功", lastToast())

        // The cover goes up through App's oss client, so the test waits for it to be set before
        // tapping the cover.
        waitUntil("the OSS client") { com.landerex.opera.app.App.getInstance().oss != null }
        click(root.findViewById(R.id.img_bg))
        val cover = picture("cover.png")
        answerPicker(main, pick(cover))
        // The stored URL must start with the server's base URL plus uploads/, showing the file
        // reached the fake server and the profile was saved with its address.
        waitUntil("the new cover stored") { user("1").get("bgimg_url")?.asString?.startsWith(server.baseUrl() + "uploads/") == true }
        val url = user("1").get("bgimg_url").asString
        // Reading the URL back and comparing bytes shows the picked file arrived unchanged.
        assertTrue(URL(url).readBytes().contentEquals(cover.readBytes()))
        // Besides the server row, the user data held by SPUtils must also carry the new URL.
        waitUntil("the profile reloaded") { com.landerex.opera.utils.SPUtils.getInstance().userData.bgimg_url == url }
    }

    /** Opens EditActivity from [row] of the profile screen, types [value] and hands it back. */
    private fun edit(screen: Activity, row: Int, value: String): EditActivity {
        click(screen.findViewById(row))
        val editor = next(screen, EditActivity::class.java)
        editor.findViewById<EditText>(R.id.et_content).setText(value)
        click(editor.findViewById(R.id.tv_submit))
        // A refused value leaves the editor open, and returnResult is then skipped so the caller
        // can check the toast and that the editor stayed, as blankNicknameIsRefused does.
        if (editor.isFinishing) returnResult(screen, editor)
        return editor
    }

    /** U2: nickname and signature (EditActivity), sex and birthday change on the screen and on the server. */
    @Test
    fun editNameSignatureSexBirthday() {
        val screen = userMessage()
        val root = screen.window.decorView
        assertEquals("女", text(root, R.id.tv_sex))
        assertEquals("1990-05-01", text(root, R.id.tv_birthday))
        assertEquals("北京市 北京市 东城区", text(root, R.id.tv_area))
        assertEquals("京剧,越剧", text(root, R.id.tv_clips))

        // The nickname editor opens pre-filled with the current name and titled 昵称, both checked
        // before typing.
        click(screen.findViewById(R.id.ll_nickname))
        val editor = next(screen, EditActivity::class.java)
        assertEquals("梅韵", editor.findViewById<EditText>(R.id.et_content).text.toString())
        assertEquals("昵称", text(editor.window.decorView, R.id.tv_toolbar_title))
        editor.findViewById<EditText>(R.id.et_content).setText("梅韵新声")
        click(editor.findViewById(R.id.tv_submit))
        // The server row is read only after the screen shows the new name, so the check follows
        // the update rather than racing it.
        returnResult(screen, editor)
        waitUntil("the nickname shown") { text(root, R.id.tv_nickname) == "梅韵新声" }
        assertEquals("梅韵新声", user("1").get("nickname").asString)

        edit(screen, R.id.ll_sign, "唱念做打样样学")
        waitUntil("the signature shown") { text(root, R.id.tv_des) == "唱念做打样样学" }
        assertEquals("唱念做打样样学", user("1").get("signature").asString)

        click(screen.findViewById(R.id.ll_sex))
        ProfileScreens.tapListItem("男")
        waitUntil("the sex shown") { text(root, R.id.tv_sex) == "男" }
        // Choosing 男 is stored on the server as sex 1.
        assertEquals(1, user("1").get("sex").asInt)

        click(screen.findViewById(R.id.ll_birthday))
        // idle lets the date picker, a fragment tagged 生日, be added before it is looked up.
        TestSupport.idle()
        val picker = (screen as android.support.v4.app.FragmentActivity).supportFragmentManager.findFragmentByTag("生日")!!.view!!
        val wheels = ArrayList<NumberPicker>()
        // walk collects NumberPickers depth-first in layout order, so wheels 0, 1 and 2 are year,
        // month and day; 1988, 6 and 15 then show as 1988-06-15 with the month and day
        // zero-padded.
        fun walk(v: View) { if (v is NumberPicker) wheels.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(picker)
        wheels[0].value = 1988; wheels[1].value = 6; wheels[2].value = 15
        click(withText(picker, "确认"))
        waitUntil("the birthday shown") { text(root, R.id.tv_birthday) == "1988-06-15" }
        assertEquals("1988-06-15", user("1").get("birthday").asString)
    }

    /**
     * The tap lands rowsDown rows below the wheel's centre, taking each row as a fifth of the
     * wheel's height; a wheel 500px high with rowsDown 2 gives y = 250 + 200 = 450.
     */
    private fun tapRow(wheel: LoopView, rowsDown: Int) {
        val y = wheel.height / 2f + rowsDown * wheel.height / 5f
        // Down and up at the same point 50 ms apart make a tap rather than a fling, and idle(200)
        // lets the wheel settle on the row.
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        TestSupport.idle(200)
    }

    /** U2: shown with a first province whose cities are not loaded yet, the area dialog asks for them, as picking that province does. */
    @Test
    fun areaDialogAsksForTheFirstProvincesCities() {
        val screen = userMessage()
        val dialog = AddressDialog(screen)
        // Two provinces with no city lists; showing the dialog must ask for the first one's
        // cities, reported as "110000 0", its id and type 0.
        dialog.setData(Gson().fromJson("[{\"id\":\"110000\",\"name\":\"北京市\"},{\"id\":\"330000\",\"name\":\"浙江省\"}]", Array<AreaBean>::class.java).toMutableList())
        val asked = ArrayList<String>()
        dialog.setOnAreaListener { id, type -> asked.add("$id $type") }
        dialog.show()
        TestSupport.idle(200)
        assertTrue(dialog.isShowing)
        // Exactly one request is made, on show, before any wheel is touched.
        assertEquals(listOf("110000 0"), asked)
    }

    /** U2: area from the server's province/city/district lists, up to three opera types, a new avatar. */
    @Test
    fun editAreaTypesAndAvatar() {
        val screen = userMessage()
        val root = screen.window.decorView

        click(screen.findViewById(R.id.ll_area))
        waitUntil("the area dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog().let { it is AddressDialog && it.isShowing } }
        val dialog = ProfileScreens.dialog().window!!.decorView
        val province = dialog.findViewById<LoopView>(R.id.pv_province)
        val city = dialog.findViewById<LoopView>(R.id.pv_city)
        waitUntil("the wheels laid out") { province.height > 0 }
        // Tapping two rows below the centre selects item 2, a province after the first two.
        tapRow(province, 2)
        assertEquals(2, province.selectedItem)
        // The screen's addressDialog field is read through reflection to reach its areas list.
        val address = screen.javaClass.getDeclaredField("addressDialog").apply { isAccessible = true }.get(screen) as AddressDialog
        // Waiting until area 2's first city has its own city list means both cities and districts
        // are loaded, so 确定 gives a full province, city and district.
        waitUntil("浙江's cities and districts loaded") { address.areas[2].city?.get(0)?.city != null }
        assertEquals(0, city.selectedItem)
        tapInDialog("确定")
        waitUntil("the area shown") { text(root, R.id.tv_area) == "浙江省 杭州市 上城区" }
        // The server keeps the district's id rather than the text shown.
        assertEquals("330102", user("1").get("area_id").asString)

        click(screen.findViewById(R.id.ll_type))
        val types = next(screen, UserTypeActivity::class.java)
        val typesRoot = types.window.decorView
        // 京剧 and 越剧 are already chosen, so 黄梅戏 makes three; 豫剧 would be a fourth and is refused
        // with the toast, so saving gives 1,2,3.
        click(row(typesRoot, "黄梅戏"))
        click(row(typesRoot, "豫剧"))
        assertEquals("最多只能选3个", lastToast())
        click(types.findViewById(R.id.rl_right))
        returnResult(screen, types)
        waitUntil("the types shown") { text(root, R.id.tv_clips) == "京剧,越剧,黄梅戏" }
        assertEquals("1,2,3", user("1").get("opera_type_ids").asString)

        click(screen.findViewById(R.id.ll_header))
        val header = next(screen, UserHeaderActivity::class.java)
        // Confirming before a new picture is picked is refused with 请选择新的头像.
        click(header.findViewById(R.id.tv_change))
        assertEquals("请选择新的头像", lastToast())
        click(header.findViewById(R.id.img_content))
        val face = picture("face.png")
        answerPicker(header, pick(face))
        // The avatar goes up through App's oss client, so it must be set before confirming.
        waitUntil("the OSS client") { com.landerex.opera.app.App.getInstance().oss != null }
        click(header.findViewById(R.id.tv_change))
        returnResult(screen, header)
        assertEquals("修改成功", lastToast())
        val url = user("1").get("headimg_url").asString
        // The URL is passed as the failure message so a wrong address shows in the report.
        assertTrue(url, url.startsWith(server.baseUrl() + "uploads/"))
        assertTrue(URL(url).readBytes().contentEquals(face.readBytes()))
    }

    /** U2: a saved type the server no longer offers (越剧) is not counted: saving none is refused, three others can be picked. */
    @Test
    fun typesCountOnlyThoseOffered() {
        // With 越剧 (id 2) gone from opera_types before the screen loads, user 1's saved types count
        // as 京剧 alone. Tapping 京剧 unselects it, so saving none is refused. Three new types then
        // fit under the limit of 3, because 越剧 no longer counts.
        server.table("opera_types").removeIf { it.get("id").asString == "2" }
        val screen = userMessage()
        click(screen.findViewById(R.id.ll_type))
        val types = next(screen, UserTypeActivity::class.java)
        val typesRoot = types.window.decorView
        click(row(typesRoot, "京剧"))
        click(types.findViewById(R.id.rl_right))
        assertEquals("请选择剧种", lastToast())
        for (name in listOf("黄梅戏", "豫剧", "昆曲")) click(row(typesRoot, name))
        click(types.findViewById(R.id.rl_right))
        returnResult(screen, types)
        waitUntil("the types shown") { text(screen.window.decorView, R.id.tv_clips) == "黄梅戏,豫剧,昆曲" }
        assertEquals("3,4,5", user("1").get("opera_type_ids").asString)
    }

    /** U2 error: a blank nickname is refused by the editor and nothing is sent. */
    @Test
    fun blankNicknameIsRefused() {
        val screen = userMessage()
        // A nickname of spaces alone is treated as empty, so the editor refuses it and stays open.
        val editor = edit(screen, R.id.ll_nickname, "   ")
        assertEquals("内容不能为空", lastToast())
        assertTrue(!editor.isFinishing)
        // The server still has the old nickname, so nothing was sent.
        assertEquals("梅韵", user("1").get("nickname").asString)
    }

    /** K1: my collected albums are listed, a row opens the album, edit mode removes the selected one. */
    @Test
    fun albumCollectionsOpenAndRemove() {
        val (main, root) = me()
        // The label 共2个 matches the 2 rows the collection screen lists.
        assertEquals("共2个", text(root, R.id.tv_collection_album))
        click(root.findViewById(R.id.collection_album))
        val screen = next(main, CollectionAlbumActivity::class.java)
        val sroot = screen.window.decorView
        // Finding 梅派名剧精选 first serves as the check that the list has loaded before its rows are
        // counted.
        row(sroot, "梅派名剧精选")
        assertEquals(2, rowTexts(sroot).size)
        assertTrue(rowTexts(sroot)[0].contains("越剧梁祝全集"))

        click(row(sroot, "梅派名剧精选"))
        // Outside edit mode a row tap starts AlbumActivity with an AlbumBean; the intent is read
        // off the queue without creating that screen.
        val album = shadowOf(screen).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals("1", (album.getSerializableExtra("jumpData") as AlbumBean).id)

        // rl_right switches to edit mode, shown by the label 完成; after a delete it reads 编辑 again.
        click(screen.findViewById(R.id.rl_right))
        assertEquals("完成", text(sroot, R.id.tv_right))
        click(screen.findViewById(R.id.btn_delete))
        // Delete with nothing selected is refused with a toast.
        assertEquals("请选择取消收藏的内容", lastToast())
        click(row(sroot, "梅派名剧精选"))
        click(screen.findViewById(R.id.btn_delete))
        waitUntil("the list reloaded") { rowTexts(sroot).size == 1 && text(sroot, R.id.tv_right) == "编辑" }
        assertTrue(rowTexts(sroot)[0].contains("越剧梁祝全集"))
        // After the delete only album 3 is still collected by user 1 on the server.
        assertEquals(listOf("3"), rowsOf("collections", "user_id" to 1, "kind" to "album").map { it.get("target_id").asString })
    }

    /** K2: my collected operas are listed, a row opens the video, select-all removes them all (empty list). */
    @Test
    fun operaCollectionsOpenAndRemoveAll() {
        val (main, root) = me()
        click(root.findViewById(R.id.collection_opera))
        val screen = next(main, CollectionOperaActivity::class.java)
        val sroot = screen.window.decorView
        row(sroot, "贵妃醉酒")
        // Three rows, with 梁祝·草桥结拜 at row 0 even though 贵妃醉酒 was used to find the list.
        assertEquals(3, rowTexts(sroot).size)
        assertTrue(rowTexts(sroot)[0].contains("梁祝·草桥结拜"))

        click(row(sroot, "贵妃醉酒"))
        val video = shadowOf(screen).nextStartedActivity
        assertEquals(VideoDetailsActivity::class.java.name, video.component!!.className)
        // Videos get a string id as jumpData, while albums get an AlbumBean.
        assertEquals("1", video.getStringExtra("jumpData"))

        click(screen.findViewById(R.id.rl_right))
        click(screen.findViewById(R.id.btn_all))
        // Select all flips the button's label to 取消全选.
        assertEquals("取消全选", text(sroot, R.id.btn_all))
        click(screen.findViewById(R.id.btn_delete))
        // The wait is on StatusLayout's loadingState reaching 3; the adapter, the server rows and
        // the 暂无数据 text are then checked for the empty list.
        waitUntil("the empty list") { screen.findViewById<StatusLayout>(R.id.sl_content).loadingState == 3 }
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
        assertTrue(rowsOf("collections", "user_id" to 1, "kind" to "video").isEmpty())
        withText(sroot, "暂无数据")
    }
}
