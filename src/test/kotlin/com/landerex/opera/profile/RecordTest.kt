/*
 * Drives the recording flow end to end under Robolectric and checks the results in files, intents
 * and the fake server's tables. Most tests start at MainActivity and tap through
 * VideoRecordActivity, the music screens, VideoCutActivity and VideoPublishActivity; a few launch
 * a screen directly with the extras it expects. Time is moved by hand with elapse, so the
 * recorder's countdown and time limit follow exact, repeatable steps. Screens pass work on through
 * intent extras: "jumpData" usually holds a file path, which path reads, and "jumpData2" or
 * "audio_id" hold a sound id. The helpers recorder, myFirstClip and publishForm build the starting
 * screens, and chooseRow, returnResult and answerPicker deliver child-screen and picker results
 * the way the system would.
 */
package com.landerex.opera.profile

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.landerex.opera.MainActivity
import com.landerex.opera.R
import com.landerex.opera.TestSupport
import com.landerex.opera.TestSupport.click
import com.landerex.opera.TestSupport.lastToast
import com.landerex.opera.TestSupport.next
import com.landerex.opera.TestSupport.server
import com.landerex.opera.TestSupport.waitUntil
import com.landerex.opera.adapter.FilterAdapter
import com.landerex.opera.app.App
import com.landerex.opera.profile.ProfileScreens.answerPicker
import com.landerex.opera.profile.ProfileScreens.fragment
import com.landerex.opera.profile.ProfileScreens.pick
import com.landerex.opera.profile.ProfileScreens.picture
import com.landerex.opera.profile.ProfileScreens.returnResult
import com.landerex.opera.profile.ProfileScreens.row
import com.landerex.opera.profile.ProfileScreens.rows
import com.landerex.opera.profile.ProfileScreens.rowsOf
import com.landerex.opera.ui.activity.AudioSelectActivity
import com.landerex.opera.ui.activity.FriendSelectActivity
import com.landerex.opera.ui.activity.LocationActivity
import com.landerex.opera.ui.activity.MusicRelateActivity
import com.landerex.opera.ui.activity.VideoCutActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.activity.VideoPreviewActivity
import com.landerex.opera.ui.activity.VideoPublishActivity
import com.landerex.opera.ui.activity.VideoRecordActivity
import com.landerex.opera.ui.activity.VideoTopicActivity
import com.landerex.opera.ui.fragment.AudioFindFragment
import com.landerex.opera.ui.fragment.AudioSelectedFragment
import com.landerex.opera.ui.fragment.MyFragment
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.widget.TEditText
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter
import me.lake.librestreaming.ws.StreamLiveCameraView
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import vn.luongvo.widget.iosswitchview.SwitchView
import java.io.File
import java.io.FileOutputStream
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** P1-P5: recording from MainActivity's record button, music, sing-along, gallery import, publishing. */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    /**
     * Runs before every test and calls TestSupport.reset. The media-info provider is global to
     * ShadowMediaPlayer and gives every player a 180000 ms duration. A test that installs its own
     * provider, as previewRepeatsAndAFailedOneLetsGo does, keeps it until the next setUp replaces
     * it.
     */
    @Before
    fun setUp() {
        TestSupport.reset()
        // The device plays any music file it is given (3 minutes long).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180000, 0) }
    }

    /**
     * Logs userId in, opens MainActivity on the home tab and taps its record button. It returns
     * both activities because some tests later go back to MainActivity, for example to see a new
     * clip in the works list.
     */
    private fun recorder(userId: String): Pair<MainActivity, VideoRecordActivity> {
        val main = ProfileScreens.main(userId)
        click(main.findViewById(R.id.tv_main_record))
        return main to next(main, VideoRecordActivity::class.java)
    }

    /** Runs the main looper's clock forward by [millis] (the recorder's timers). */
    private fun elapse(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A shorter findViewById. T is inferred from the call site, so asking for the wrong view type
     * fails with a ClassCastException where the result is used.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * The "jumpData" extra carries a file path on most screens and a sound id on
     * MusicRelateActivity. The !! makes a missing extra fail the test at once.
     */
    private fun path(activity: Activity) = activity.intent.getStringExtra("jumpData")!!

    /** Points the app at a local port where nothing listens, so its requests fail. */
    private fun pointAtAClosedPort() = SPUtils.getInstance().setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")

    /** The beauty levels in the camera's filter chain (the camera stand-in draws nothing, so its chain is read). */
    private fun beautyLevels(filter: Any?): List<Float> {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones, so each field name must belong to that exact class.
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        // Walks the chain downward. The camera view leads to its filter, a group filter to each of
        // its members, and a compatible wrapper to its inner filter. A beauty filter gives its
        // level, and any other filter adds nothing, so a chain holding one beauty filter gives a
        // list of one value.
        return when (filter) {
            is StreamLiveCameraView -> beautyLevels(field(filter, "filter"))
            is HardVideoGroupFilter -> (field(filter, "filters") as List<*>).flatMap { beautyLevels(it) }
            is GPUImageCompatibleFilter<*> -> beautyLevels(field(filter, "filter"))
            is GPUImageBeautyFilter -> listOf(field(filter, "beautyLevel") as Float)
            else -> emptyList()
        }
    }

    /** P1: countdown, flip, beauty and filter (the beauty slider still acting after it), two segments, finish merges them and goes on to VideoCutActivity. */
    @Test
    fun recordSegmentsWithEffectsThenCut() {
        // User 1 gets the longer 300 s limit, as timeLimitIsLongerForRoleTwo shows.
        val (_, rec) = recorder("1")
        val camera = rec.v<StreamLiveCameraView>(R.id.stream_previewView)
        // A flip moves from the default camera to index 1.
        click(rec.v(R.id.tv_flip))
        assertEquals(1, rec.streamAVOption.cameraIndex)

        // The beauty panel and the record button take turns: while the panel is open the button is
        // gone.
        click(rec.v(R.id.tv_beauty))
        assertEquals(View.VISIBLE, rec.v<View>(R.id.ll_beauty).visibility)
        assertEquals(View.GONE, rec.v<View>(R.id.btn_record).visibility)
        rec.v<SeekBar>(R.id.cb_beauty).progress = 60
        click(rec.v(R.id.img_close))
        assertEquals(View.GONE, rec.v<View>(R.id.ll_beauty).visibility)

        click(rec.v(R.id.tv_filter))
        val filters = rec.v<RecyclerView>(R.id.rl_filter)
        assertEquals(View.VISIBLE, filters.visibility)
        // Taps the sixth filter row (index 5). The adapter must record that index as current, the
        // list must close, and the record button must come back.
        click(rows(filters)[5])
        assertEquals(5, (filters.adapter as FilterAdapter).current)
        assertEquals(View.GONE, filters.visibility)
        assertEquals(View.VISIBLE, rec.v<View>(R.id.btn_record).visibility)
        // Slider progress 80 gives level 0.8f, so the level is progress / 100. This is checked
        // after a filter was picked, so the new chain still holds exactly one beauty filter, and
        // it still follows the slider.
        rec.v<SeekBar>(R.id.cb_beauty).progress = 80
        assertEquals(listOf(0.8f), beautyLevels(camera))

        // The first 150 ms lets the countdown show "3", and each further 1000 ms takes one off.
        // Recording starts only on the tick after "1", about 3.15 s after the tap.
        click(rec.v(R.id.tv_count_down))
        val count = rec.v<TextView>(R.id.tv_count_time)
        elapse(150)
        assertEquals("3", count.text.toString())
        elapse(1000)
        assertEquals("2", count.text.toString())
        elapse(1000)
        assertEquals("1", count.text.toString())
        assertFalse(camera.isRecord)
        elapse(1000)
        assertTrue(camera.isRecord)
        assertEquals(View.GONE, count.visibility)
        assertEquals(View.VISIBLE, rec.v<View>(R.id.rl_finish).visibility)
        // Once a take is running, the finish button shows and the music button is made INVISIBLE,
        // so it still takes up its space in the layout.
        assertEquals(View.INVISIBLE, rec.v<View>(R.id.tv_music).visibility)

        // After 3 s of recording, btn_record pauses the take and a second tap resumes it as a new
        // segment. This leaves two segments for finish to join.
        elapse(3000)
        click(rec.v(R.id.btn_record))
        assertFalse(camera.isRecord)
        click(rec.v(R.id.btn_record))
        assertTrue(camera.isRecord)
        elapse(2000)
        click(rec.v(R.id.rl_finish))
        val cut = next(rec, VideoCutActivity::class.java)
        // Two placeholder segments of 24 bytes each, joined.
        assertEquals(48L, File(path(cut)).length())
        // No music was chosen, so audio_id is passed as an empty string rather than being left
        // out.
        assertEquals("", cut.intent.getStringExtra("audio_id"))
        waitUntil("the recorder to close") { rec.isFinishing }
    }

    /** P1: the time limit ends the take at 60 s, but a role 2 user records on (300 s). */
    @Test
    fun timeLimitIsLongerForRoleTwo() {
        // User 3 has the normal 60 s limit.
        val (_, rec) = recorder("3")
        click(rec.v(R.id.rl_record))
        // At 30 s of 60 s the bar should read 50. The range 48..50 allows for the steps in which
        // the timer ticks.
        elapse(30_000)
        assertTrue(rec.v<ProgressBar>(R.id.pb_percent).progress in 48..50)
        assertTrue(rec.v<StreamLiveCameraView>(R.id.stream_previewView).isRecord)
        // After 62.5 s in all, the 60 s limit has passed, so the take stops and goes on to
        // VideoCutActivity by itself, without a tap on finish.
        elapse(32_500)
        assertFalse(rec.v<StreamLiveCameraView>(R.id.stream_previewView).isRecord)
        val cut = next(rec, VideoCutActivity::class.java)
        // One segment of 24 bytes.
        assertEquals(24L, File(path(cut)).length())

        val (_, vip) = recorder("1")
        click(vip.v(R.id.rl_record))
        elapse(62_500)
        assertTrue(vip.v<StreamLiveCameraView>(R.id.stream_previewView).isRecord)
        // With the 300 s limit, 62.5 s is 62.5 / 300 ≈ 20.8 %, and the bar shows 20, so the
        // percentage is cut down to a whole number, not rounded.
        assertEquals(20, vip.v<ProgressBar>(R.id.pb_percent).progress)
    }

    /** P2: background music from the server, previewed, chosen (downloaded) and recorded with; the used tab. */
    @Test
    fun chooseBackgroundMusic() {
        val (_, rec) = recorder("1")
        click(rec.v(R.id.tv_music))
        val select = next(rec, AudioSelectActivity::class.java)
        val find = fragment(select, AudioFindFragment::class.java).view!!
        row(find, "锁麟囊·春秋亭")
        // The first page of the find tab holds the server's 8 sounds.
        assertEquals(8, find.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)

        // Title 1 is the used tab, backed by AudioSelectedFragment. Switching back to title 0 is
        // needed before using rows of the find tab again.
        select.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(1).performClick()
        val used = fragment(select, AudioSelectedFragment::class.java).view!!
        row(used, "贵妃醉酒·海岛冰轮")
        select.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(0).performClick()

        click(row(find, "霸王别姬·看大王").findViewById(R.id.rl_play))
        // img_status is hidden while the preview plays.
        waitUntil("the preview playing") { row(find, "霸王别姬·看大王").findViewById<View>(R.id.img_status).visibility == View.GONE }

        // Select downloads the sound and then finishes AudioSelectActivity with a result:
        // jumpData2 holds the sound id and jumpData the local file.
        click(row(find, "霸王别姬·看大王").findViewById(R.id.tv_select))
        waitUntil("the music downloaded") { select.isFinishing }
        val music = shadowOf(select).resultIntent
        assertEquals("2", music.getStringExtra("jumpData2"))
        val file = File(music.getStringExtra("jumpData")!!)
        val served = rowsOf("bg_audios", "id" to 2).single().get("audio_url").asString
        // The bytes are compared with those served at the sound's URL, so the download must match
        // them exactly.
        assertTrue(file.readBytes().contentEquals(URL(served).readBytes()))
        returnResult(rec, select)

        click(rec.v(R.id.rl_record))
        elapse(2000)
        click(rec.v(R.id.rl_finish))
        val cut = next(rec, VideoCutActivity::class.java)
        // The chosen sound id is passed on to VideoCutActivity as audio_id.
        assertEquals("2", cut.intent.getStringExtra("audio_id"))
        assertTrue(File(path(cut)).exists())
    }

    /** P2: a preview starts again at its end; one that can't be prepared (e.g. the network fails) takes its progress away. */
    @Test
    fun previewRepeatsAndAFailedOneLetsGo() {
        val (_, rec) = recorder("1")
        var player: MediaPlayer? = null
        // Keeps the most recently created player, so later steps act on the preview that is
        // current.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        // A 1000 ms sound lets the test pass its end within a short elapse.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        click(rec.v(R.id.tv_music))
        val select = next(rec, AudioSelectActivity::class.java)
        val find = fragment(select, AudioFindFragment::class.java).view!!
        click(row(find, "霸王别姬·看大王").findViewById(R.id.rl_play))
        waitUntil("the preview playing") { player?.isPlaying == true }
        // From here the player fails a call made in a wrong state, as a device's does.
        shadowOf(player!!).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        // After 1.5 s the 1 s sound has reached its end once. It must be playing again, even
        // though calls made in a wrong state now behave as they would on a device.
        elapse(1500)
        assertTrue(player!!.isPlaying)

        // A preparation delay of -1 keeps the next player in PREPARING until the test acts, which
        // leaves time to see the progress dialog.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, -1) }
        click(row(find, "锁麟囊·春秋亭").findViewById(R.id.rl_play))
        val progress = ShadowDialog.getShownDialogs().last { it is ProgressDialog }
        waitUntil("the sound preparing") { shadowOf(player!!).state == ShadowMediaPlayer.State.PREPARING }
        assertTrue(progress.isShowing)
        // An IO error while preparing must dismiss the progress dialog instead of leaving it up.
        shadowOf(player!!).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        waitUntil("the progress gone") { !progress.isShowing }
    }

    /** P2: a next page of either music list that fails to load (the network drops) comes with the error view's retry, and the list shows again. */
    @Test
    fun musicListsRetryAFailedNextPage() {
        // 21 more sounds, each the sound of one more of 梅韵's clips: 29 to find, 22 used.
        val audios = server.table("bg_audios")
        // Each copy takes the id 900 + i, so the sounds are 901 to 921. Each copied clip is tied
        // to the sound with the same id.
        val clips = server.table("clips")
        val clip = clips.first { it.get("id").asString == "1" }
        for (i in 1..21) {
            audios.add(audios.first().deepCopy().apply { addProperty("id", 900 + i); addProperty("title", "练习曲$i") })
            clips.add(clip.deepCopy().apply { addProperty("id", 900 + i); addProperty("bg_audio_id", 900 + i) })
        }
        val (_, rec) = recorder("1")
        click(rec.v(R.id.tv_music))
        val select = next(rec, AudioSelectActivity::class.java)
        for ((tab, cls, total) in listOf(Triple(0, AudioFindFragment::class.java, 29), Triple(1, AudioSelectedFragment::class.java, 22))) {
            select.findViewById<SlidingTabLayout>(R.id.stl_title).getTitleView(tab).performClick()
            val view = fragment(select, cls).view!!
            val list = view.findViewById<RecyclerView>(R.id.rv_content)
            // A page holds 20 rows, so 29 and 22 both need a second page.
            waitUntil("a page of ${cls.simpleName}") { list.adapter?.itemCount == 20 }
            // The closed port goes in after the first page has loaded, so only the next-page
            // request fails.
            pointAtAClosedPort()
            TestSupport.pullUp(list)
            // single() fails the test unless exactly one view in the fragment carries the retry
            // text.
            val error = ArrayList<View>().apply { view.findViewsWithText(this, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT) }.single()
            waitUntil("the error view of ${cls.simpleName}") { error.visibility == View.VISIBLE }
            // The real server is restored before the retry, so the tap on the error view loads the
            // rest of the list.
            SPUtils.getInstance().setBaseUrl(server.baseUrl())
            click(error)
            waitUntil("all $total of ${cls.simpleName}") { list.adapter?.itemCount == total }
            TestSupport.idle(100)
            // After the retry, the list's parent must be shown again and the error view hidden.
            assertEquals(View.VISIBLE, (list.parent as View).visibility)
            assertEquals(View.GONE, error.visibility)
        }
    }

    /** My first work (clip 1, sound 1) in the full-screen list. */
    private fun myFirstClip(): VideoListActivity {
        // Tab 3 is Me, and user 1's works list is filled from the server.
        val main = ProfileScreens.main("1", 3)
        val my = fragment(main, MyFragment::class.java).view!!
        val works = my.findViewById<RecyclerView>(R.id.rv_works)
        waitUntil("my works") { works.adapter != null && works.adapter!!.itemCount > 0 }
        // The first row of the works list opens the full-screen VideoListActivity.
        click(rows(works)[0])
        return next(main, VideoListActivity::class.java)
    }

    /** P3: "shoot with this sound" on a clip downloads the clip's music and opens the recorder with it. */
    @Test
    fun shootWithTheSoundOfAClip() {
        val list = myFirstClip()
        val item = rows(list.v(R.id.rv_video))[0]
        // img_record on the clip row starts a new recording with the clip's sound.
        click(item.findViewById(R.id.img_record))
        val rec = next(list, VideoRecordActivity::class.java)
        assertEquals("1", rec.intent.getStringExtra("jumpData2"))
        val served = rowsOf("bg_audios", "id" to 1).single().get("audio_url").asString
        // The recorder's jumpData is the downloaded sound file, and its bytes must match the
        // served file.
        assertTrue(File(path(rec)).readBytes().contentEquals(URL(served).readBytes()))
    }

    /** P3: the sound's page lists the clips using it, and "take" records with that sound. */
    @Test
    fun clipsUsingASound() {
        val list = myFirstClip()
        click(rows(list.v(R.id.rv_video))[0].findViewById(R.id.tv_audio_title))
        // Take tapped before the sound has arrived does nothing.
        val relate = TestSupport.whileServerWaits {
            val relate = next(list, MusicRelateActivity::class.java)
            click(relate.v(R.id.rl_take))
            // A tap on take before the sound data arrives must start no activity.
            assertEquals(null, TestSupport.startedClass(relate))
            relate
        }
        // On this screen jumpData carries the sound id "1", not a file path.
        assertEquals("1", path(relate))
        waitUntil("the sound shown") { relate.v<TextView>(R.id.tv_title).text.toString() == "贵妃醉酒·海岛冰轮" }
        assertTrue(relate.v<TextView>(R.id.tv_uses).text.endsWith("人参与"))
        // The list must hold exactly the clips that use sound 1 and have display 1.
        waitUntil("the clips listed") { relate.v<RecyclerView>(R.id.rv_content).adapter?.itemCount == rowsOf("clips", "bg_audio_id" to 1, "display" to 1).size }
        click(relate.v(R.id.rl_take))
        val rec = next(relate, VideoRecordActivity::class.java)
        assertEquals("1", rec.intent.getStringExtra("jumpData2"))
        assertTrue(File(path(rec)).length() > 0)
        // MusicRelateActivity finishes itself once it has handed off to the recorder.
        assertTrue(relate.isFinishing)
    }

    /** P4: a video picked from the gallery goes on to VideoCutActivity. */
    @Test
    fun pickedVideoGoesToCut() {
        val (_, rec) = recorder("1")
        click(rec.v(R.id.rl_upload))
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "gallery.mp4")
        // 64 distinct bytes make a copy easy to compare.
        video.writeBytes(ByteArray(64) { it.toByte() })
        answerPicker(rec, Intent().setData(Uri.fromFile(video)))
        val cut = next(rec, VideoCutActivity::class.java)
        // The file VideoCutActivity receives must have exactly the picked video's bytes.
        assertTrue(File(path(cut)).readBytes().contentEquals(video.readBytes()))
    }

    /** P1: one take with music: the preview stays busy until the music is mixed in (the editor waits for the take here), then Next publishes the mixed file. */
    @Test
    fun previewMixesMusicBeforeNext() {
        TestSupport.login("1")
        val app = RuntimeEnvironment.getApplication()
        val take = File(app.cacheDir, "fifo-take.mp4").apply { delete() }
        // mkfifo makes a named pipe, so whoever opens it to read waits until the test writes. This
        // keeps the mixing step waiting. It needs a host with the mkfifo command, and the exit
        // code 0 is asserted.
        assertEquals(0, ProcessBuilder("mkfifo", take.path).start().waitFor())
        val music = File(app.cacheDir, "music.mp3").apply { writeBytes(ByteArray(16)) }
        val preview = TestSupport.launch(VideoPreviewActivity::class.java, Intent(app, VideoPreviewActivity::class.java)
            .putStringArrayListExtra("jumpData", arrayListOf(take.path)).putExtra("jumpData2", music.path).putExtra("audio_id", "2").putExtra("time", 3))
        // The busy dialog is up while the take can't yet be read.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Writing 24 bytes and closing the pipe gives the reader its data and then end of file,
        // which lets mixing finish.
        FileOutputStream(take).use { it.write(ByteArray(24) { 7 }) }
        waitUntil("the music mixed in") { !ShadowDialog.getLatestDialog().isShowing }
        click(preview.v(R.id.tv_next))
        val publish = shadowOf(preview).nextStartedActivity
        assertEquals(VideoPublishActivity::class.java.name, publish.component!!.className)
        // Next passes a new mixed file, not the raw take. Here that file has the take's length of
        // 24 bytes.
        assertTrue(publish.getStringExtra("jumpData") != take.path)
        assertEquals(24L, File(publish.getStringExtra("jumpData")!!).length())
    }

    /** P5: when the upload settings can't be had the form says so, and submit then tells the upload failed. */
    @Test
    fun publishWithoutUploadSettings() {
        TestSupport.login("1")
        val app = RuntimeEnvironment.getApplication()
        val take = File(app.cacheDir, "take.mp4").apply { writeBytes(ByteArray(24)) }
        ShadowMediaMetadataRetriever.addMetadata(take.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowMediaMetadataRetriever.addFrame(take.path, 1L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888))
        // Points the app at the closed port, so the form's upload-settings requests fail when it
        // opens.
        pointAtAClosedPort()
        val publish = TestSupport.launch(VideoPublishActivity::class.java, Intent(app, VideoPublishActivity::class.java)
            .putExtra("jumpData", take.path).putExtra("time", 3))
        waitUntil("the failure shown") { lastToast() == "服务器异常，请稍后再试" }
        // The server is restored only after the settings have failed. Submit still fails, with
        // "上传失败", and no clip is added.
        SPUtils.getInstance().setBaseUrl(server.baseUrl())
        publish.v<TEditText>(R.id.et_title).setText("练功房一角")
        click(publish.v(R.id.tv_submit))
        assertEquals("上传失败", lastToast())
        assertFalse(publish.isFinishing)
        assertTrue(rowsOf("clips", "title" to "练功房一角").isEmpty())
    }

    /** Records one take of 3 s and goes on from VideoCutActivity to the publish form. */
    private fun publishForm(): Pair<MainActivity, VideoPublishActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The location permissions and a GPS fix let the publish form fill rv_location with nearby
        // places.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.93; longitude = 116.36; time = System.currentTimeMillis() }
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)

        // Records a single take of 3 s.
        val (main, rec) = recorder("1")
        click(rec.v(R.id.rl_record))
        elapse(3000)
        click(rec.v(R.id.rl_finish))
        val cut = next(rec, VideoCutActivity::class.java)
        // The device's decoder: 3 s long, first frame a green picture.
        val frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        // The decoder data is registered for the cut screen's path, so Next can read its length
        // and first frame.
        ShadowMediaMetadataRetriever.addMetadata(path(cut), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowMediaMetadataRetriever.addFrame(path(cut), 1L, frame)
        click(cut.v(R.id.tv_next))
        val publish = next(cut, VideoPublishActivity::class.java)
        // Ready once both config answers are in: the OSS client and the VOD config (the screen's aliOssBean).
        waitUntil("the form ready") {
            publish.v<RecyclerView>(R.id.rv_location).adapter != null && App.getInstance().oss != null &&
                VideoPublishActivity::class.java.getDeclaredField("aliOssBean").apply { isAccessible = true }.get(publish) != null
        }
        return main to publish
    }

    /**
     * Opens the child screen through trigger, taps the row showing text, waits for the child to
     * finish, and delivers its result to parent.
     */
    private fun chooseRow(parent: Activity, trigger: Int, screen: Class<out Activity>, text: String) {
        click(parent.v(trigger))
        val child = next(parent, screen)
        click(row(child.window.decorView, text))
        returnResult(parent, child)
    }

    /**
     * P5: a picked, compressed cover, a title with #topics and @friends (one topic deleted again), a place and
     * "only me" go up through OSS and VOD to add_clips; the clip is in my works and the friend gets a notice.
     */
    @Test
    fun publishWithCoverTopicsFriendsAndPlace() {
        val (main, publish) = publishForm()
        // tv_reselect opens the gallery picker. Answering it leads the form to ask for a crop.
        click(publish.v(R.id.tv_reselect))
        answerPicker(publish, pick(picture("mine.png", Color.BLUE)))
        // The peek leaves the crop request queued; the answerPicker call that follows uses it up.
        val crop = shadowOf(publish).peekNextStartedActivityForResult().intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The crop request names the output file. The test writes a 40×40 blue JPEG there in place
        // of a crop screen.
        val out = crop.getParcelableExtra<Uri>("output")!!
        FileOutputStream(File(out.path!!)).use {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The crop is answered with no data, so the form must read the cover from the output file.
        answerPicker(publish, null)
        var compressed: File? = null
        waitUntil("the cover compressed") {
            // The compressed cover appears in cacheDir under a name starting "luban_", and the
            // test keeps it to compare with the uploaded cover.
            compressed = publish.cacheDir.listFiles { f -> f.name.startsWith("luban_") }?.firstOrNull()
            compressed != null
        }
        TestSupport.idle(200)

        val title = publish.v<TEditText>(R.id.et_title)
        title.setText("春秋亭外风雨暴 ")
        // The cursor goes to the end so that each chosen topic or friend is appended after the
        // typed text.
        title.setSelection(title.length())
        chooseRow(publish, R.id.tv_topic, VideoTopicActivity::class.java, "经典唱段")
        chooseRow(publish, R.id.tv_topic, VideoTopicActivity::class.java, "票友秀")
        chooseRow(publish, R.id.tv_at, FriendSelectActivity::class.java, "程派票友")
        assertEquals("春秋亭外风雨暴 #经典唱段 #票友秀 @程派票友 ", title.text.toString())
        val at = title.text.indexOf("#票友秀")
        // Deleting the one character at index at + 2, inside "#票友秀", removes the whole tag and
        // leaves two spaces. So a tag is removed as one unit once it is edited.
        title.text.delete(at + 2, at + 3)
        assertEquals("春秋亭外风雨暴 #经典唱段  @程派票友 ", title.text.toString())

        chooseRow(publish, R.id.ll_location, LocationActivity::class.java, "梅兰芳大剧院")
        assertEquals("梅兰芳大剧院", publish.v<TextView>(R.id.tv_location).text.toString())
        click(publish.v(R.id.wv_display))
        assertTrue(publish.v<SwitchView>(R.id.wv_display).isChecked)

        val before = rowsOf("clips", "user_id" to 1).size
        click(publish.v(R.id.tv_submit))
        waitUntil("the clip published") { publish.isFinishing }
        assertEquals("视频发布成功", lastToast())
        val clip = TestSupport.server.table("clips").last()
        // The trailing space is trimmed. Only topic 5 remains, because the deleted tag's topic is
        // dropped from topic_ids.
        assertEquals("春秋亭外风雨暴 #经典唱段  @程派票友", clip.get("title").asString)
        assertEquals("5", clip.get("topic_ids").asString)
        assertEquals("2", clip.get("at_user_ids").asString)
        assertEquals("北京市西城区平安里西大街", clip.get("address").asString)
        // With the switch on ("only me"), display is 2. Without it, display is 1, as
        // publishWithTheAutoCover shows.
        assertEquals(2, clip.get("display").asInt)
        assertEquals(3, clip.get("long_second").asInt)
        // The uploaded cover must be exactly the compressed file.
        assertTrue(URL(clip.get("cover").asString).readBytes().contentEquals(compressed!!.readBytes()))
        assertEquals(server.baseUrl() + "vod/vod1.mp4", clip.get("video_url").asString)
        // The friend who was tagged, user 2, gets exactly one "at" notice for the new clip.
        assertEquals(1, rowsOf("notices", "user_id" to 2, "kind" to "at", "item_kind" to "clip", "item_id" to clip.get("id").asString).size)

        click(main.findViewById(R.id.tv_tab_my))
        val works = fragment(main, MyFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv_works)
        // Going back to the Me tab must show one more work than before.
        waitUntil("the clip in my works") { works.adapter?.itemCount == before + 1 }
    }

    /** P5: without a picked cover the video's first frame is the cover; a blank title is refused first. */
    @Test
    fun publishWithTheAutoCover() {
        val (_, publish) = publishForm()
        // Submitting with a blank title shows a prompt and keeps the form open, before anything is
        // uploaded.
        click(publish.v(R.id.tv_submit))
        assertEquals("请填写视频标题", lastToast())
        assertFalse(publish.isFinishing)
        publish.v<TEditText>(R.id.et_title).setText("练功房一角")
        click(publish.v(R.id.tv_submit))
        waitUntil("the clip published") { publish.isFinishing }
        val clip = TestSupport.server.table("clips").last()
        assertEquals("练功房一角", clip.get("title").asString)
        assertEquals(1, clip.get("display").asInt)
        assertEquals("", clip.get("topic_ids").asString)
        // With no picked cover, a cover made from the first frame is still uploaded and is not
        // empty.
        assertTrue(URL(clip.get("cover").asString).readBytes().isNotEmpty())
    }
}
