/*
 * Records camera video in segments with a beauty filter, optional colour filters, background music
 * and a countdown, then joins the segments and passes the result to a cut screen. init reads the
 * music extras and prepares a MediaPlayer, and initUI sets up the preview, filter chain and
 * controls. startRecord and pauseRecord open and close segments: each pause appends a file path to
 * pathList, and time adds up seconds across all segments. Timed steps go through delay calls and
 * are handled by numeric code in delayAction: 1 is the second tick, 2 finishes, 3 is the
 * countdown, 4 merges and 5 opens a preview. merge, then mixMusic when a track is set, build the
 * final path and end with releasePlay.
 */
package com.landerex.opera.ui.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.provider.MediaStore
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.SeekBar

import com.valvodor.homeland.utils.JumpUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.landerex.opera.R
import com.landerex.opera.adapter.FilterAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.RecordListener

import java.util.ArrayList
import java.util.LinkedList

import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter

import kotlinx.android.synthetic.main.activity_video_record.*

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter
import me.lake.librestreaming.ws.StreamAVOption
import me.lake.librestreaming.ws.StreamLiveCameraView
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter

class VideoRecordActivity : BaseActivity<DefaultPresenter>() {
    var streamAVOption = StreamAVOption()
    /**
     * Seconds recorded so far, summed over all segments. It is not reset on pause, so the progress
     * bar and the cap cover the whole take, and case 5 hands it on to the preview screen.
     */
    private var time: Int = 0
    /**
     * 0 keeps the recorded sound when music is mixed and 1 mutes it. tv_voice toggles it and only
     * mixMusic reads it.
     */
    private var voiceType = 0
    //总时长
    private var maxTime = 60
    /**
     * One instance is created in initUI and placed first in every chain refreshFilter builds, so
     * the level set by the slider stays on the same object.
     */
    private lateinit var beautyFilter: GPUImageBeautyFilter
    private var lastTime: Int = 0
    private lateinit var mScaleDetector: ScaleGestureDetector
    private lateinit var player: MediaPlayer
    private lateinit var filterAdapter: FilterAdapter
    //倒计时
    private var countTime = 3
    /**
     * Result handed to the cut screen: the single segment, or the merged file, then the
     * music-mixed file when a track is set.
     */
    var path: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_video_record
    }

    override fun init() {
        // Role 2 gets a 300 second cap and every other role gets 60.
        maxTime = if (SPUtils.getInstance().getUserData().role == 2) {
            300
        } else {
            60
        }
        // Both extras are required, and a missing one throws here through !!. A blank music path
        // skips player setup, and every later start or pause of the player checks the same blank
        // test.
        musicPath = intent.getStringExtra(JumpUtils.JUMP_DATA)!!
        musicId = intent.getStringExtra(JumpUtils.JUMP_DATA2)!!
        player = MediaPlayer()
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        player.setOnErrorListener { _, what, extra ->
            CommonUtils.print(what.toString())
            CommonUtils.print(extra.toString())
            true
        }
        if (!StringUtils.isBlank(musicPath)) {
            tv_music.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.record_music_select), null, null)
            player.reset()
            player.setDataSource(musicPath)
            // Preparation runs asynchronously, so the player is ready only some time after this
            // returns.
            player.prepareAsync()
        }
        StatusBarUtil.transparencyBar(this)
        filterAdapter = FilterAdapter()
        // Closes the filter list and restores the controls. The chain is rebuilt only when a
        // different position is picked, so tapping the current filter leaves the preview
        // unchanged.
        filterAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                ll_right.visibility = View.VISIBLE
                rl_filter.visibility = View.GONE
                if (filterAdapter.current != position) {
                    filterAdapter.current = position
                    refreshFilter()
                }
                ll_bottom.visibility = View.VISIBLE
                btn_record.visibility = View.VISIBLE
                ll_beauty.visibility = View.GONE
                ll_right.visibility = View.VISIBLE
                pb_percent.visibility = View.VISIBLE
                rl_close.visibility = View.VISIBLE
            }
        })
        rl_filter.setAdapter(filterAdapter)
    }

    override fun initPresenter() {
    }

    override fun initUI() {
        // Camera index 0 is set before init so the preview opens on that camera, and tv_flip swaps
        // it later.
        streamAVOption.cameraIndex = 0
        stream_previewView.init(this@VideoRecordActivity, streamAVOption)
        // The starting chain holds only the beauty filter, wrapped for the hard filter interface.
        // refreshFilter keeps it in this same first position.
        val hardVideoFilterGroup: MutableList<BaseHardVideoFilter> = LinkedList()
        beautyFilter = GPUImageBeautyFilter()
        hardVideoFilterGroup.add(GPUImageCompatibleFilter(beautyFilter))
        stream_previewView.setHardVideoFilter(HardVideoGroupFilter(hardVideoFilterGroup))
        rl_close.setOnClickListener { onBackPressed() }
        tv_flip.setOnClickListener { stream_previewView.swapCamera() }
        // The beauty panel hides the record and navigation controls, and img_close shows exactly
        // the same set again.
        tv_beauty.setOnClickListener {
            ll_bottom.visibility = View.GONE
            btn_record.visibility = View.GONE
            ll_beauty.visibility = View.VISIBLE
            ll_right.visibility = View.GONE
            pb_percent.visibility = View.GONE
            rl_close.visibility = View.GONE
        }
        img_close.setOnClickListener {
            ll_bottom.visibility = View.VISIBLE
            btn_record.visibility = View.VISIBLE
            ll_beauty.visibility = View.GONE
            ll_right.visibility = View.VISIBLE
            pb_percent.visibility = View.VISIBLE
            rl_close.visibility = View.VISIBLE
        }
        tv_filter.setOnClickListener {
            //过滤器逻辑
            rl_filter.visibility = View.VISIBLE
            ll_right.visibility = View.GONE
            btn_record.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        }
        // Each tap restarts from 3. The 100 ms first delay makes the first digit appear almost at
        // once, and code 3 then steps once per second.
        tv_count_down.setOnClickListener {
            countTime = 3
            tv_count_time.visibility = View.VISIBLE
            delay(3, 100)
        }
        cb_beauty.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override// 进度条改变时触发
            // 得到百分比的值，将其设置为最终精度的百分比
            fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100, so 40 gives a beauty level of 0.4.
                beautyFilter.setBeautyLevel(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // Toggles on the preview's own recording state, so a tap pauses a running segment or opens
        // a new one. btn_record drives the same pair.
        rl_record.setOnClickListener {
            if (stream_previewView.isRecord) {
                pauseRecord()
            } else {
                startRecord()
            }
        }
        btn_record.setRecordListener(object : RecordListener {
            override fun onRecordStart() {
                startRecord()
            }

            override fun onRecordStop() {
                pauseRecord()
            }

            override fun onZoom(percentage: Float) {
                stream_previewView.setZoomByPercent(percentage)
            }
        })
        rl_upload.setOnClickListener { ImageUtils.startVideoSelect(activity) }
        // Ends the take. A running segment is closed first so its file is in pathList, then code 4
        // runs merge after 400 ms while the progress dialog shows.
        rl_finish.setOnClickListener {
            if (stream_previewView.isRecord) {
                pauseRecord()
            }
            showProgress()
            delay(4, 400)
        }
        tv_music.setOnClickListener { JumpUtils.startAudioSelect(activity) }
        mScaleDetector = ScaleGestureDetector(activity, ScaleListener())
        // Any touch brings back the hidden controls. The scale detector's result is returned as
        // the consumed flag, and pinches drive ScaleListener.
        stream_previewView.setOnTouchListener { _, event ->
            if (ll_bottom.visibility == View.GONE) {
                //展示底部按钮组
                ll_bottom.visibility = View.VISIBLE
                btn_record.visibility = View.VISIBLE
                ll_beauty.visibility = View.GONE
                rl_filter.visibility = View.GONE
                ll_right.visibility = View.VISIBLE
                pb_percent.visibility = View.VISIBLE
                rl_close.visibility = View.VISIBLE
            }
            mScaleDetector.onTouchEvent(event)
        }
        tv_voice.setOnClickListener {
            if (voiceType == 0) {
                voiceType = 1
                tv_voice.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.record_voice_music), null, null)
            } else {
                voiceType = 0
                tv_voice.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.record_voice_origin), null, null)
            }
        }
        ll_beauty.setOnClickListener {
        }
    }

    /**
     * Replaces the chain set in initUI, keeping beautyFilter first in it so the slider still
     * applies. Positions 0 and 1 map to the same filter, as do 2 and 3, and any other value keeps
     * the current one.
     */
    private fun refreshFilter() {
        when (filterAdapter.current) {
            0 -> {
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter))))
            }
            1 -> {
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter))))
            }
            2 -> {
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter), GPUImageCompatibleFilter(GPUImageColorDodgeBlendFilter()))))
            }
            3 -> {
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter), GPUImageCompatibleFilter(GPUImageColorDodgeBlendFilter()))))
            }
            4 -> {
                // Channel multipliers keep green slightly above red and blue.
                val rgbFilter = GPUImageRGBFilter()
                rgbFilter.setBlue(0.5f)
                rgbFilter.setGreen(0.56f)
                rgbFilter.setRed(0.5f)
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter), GPUImageCompatibleFilter(rgbFilter))))
            }
            5 -> {
                stream_previewView.setHardVideoFilter(HardVideoGroupFilter(listOf<BaseHardVideoFilter>(GPUImageCompatibleFilter(beautyFilter), GPUImageCompatibleFilter(GPUImageSepiaFilter()))))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Reads the same extras as init. reset lets the new track replace the old one in the
            // same player.
            106 -> {
                //返回的音频地址
                musicPath = data!!.getStringExtra(JumpUtils.JUMP_DATA)!!
                musicId = data.getStringExtra(JumpUtils.JUMP_DATA2)!!
                tv_music.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.record_music_select), null, null)
                player.reset()
                player.setDataSource(musicPath)
                player.prepareAsync()
            }
            101 -> {
                // Turns the returned content Uri into a file path through the DATA column. If the
                // query gives no row, nothing happens. Otherwise the cut screen opens and the
                // preview and player are torn down on a background thread before code 2 finishes.
                val cursor = contentResolver.query(data!!.data!!, null, null, null, null)
                var filePath: String?
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    JumpUtils.startVideoCut(activity, filePath)
                    Thread {
                        //直接跳转回去
                        try {
                            stream_previewView.destroy()
                            player.stop()
                            player.release()
                        } catch (e: Exception) {
                        }
                        delay(2, 1000)
                    }.start()
                }
            }
            189 -> {
                // 图片、视频、音频选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Only the first picked item is used, and an empty list throws here.
                val localMedia: LocalMedia = selectList[0]
                val path = localMedia.path
                JumpUtils.startVideoCut(activity, path)
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Going back always tears down the preview and player off the UI thread and finishes a
        // second later through code 2, without calling the default back behaviour.
        showProgress()
        Thread {
            try {
                stream_previewView.destroy()
                player.stop()
                player.release()
            } catch (e: Exception) {
            }
            delay(2, 1000)
        }.start()
    }

    private var pathList = ArrayList<String>()
    override fun delayAction(what: Int) {
        when (what) {
            1 -> {
                CommonUtils.print(time)
                // The tick re-arms itself each second until the cap. With maxTime 60 and time 30,
                // the bar reads 30*100/60 = 50. Reaching the cap ends the take the same way
                // rl_finish does.
                if (time < maxTime) {
                    time = time + 1
                    pb_percent.progress = time * 100 / maxTime
                    delay(1, 1000)
                } else {
                    //结束
                    if (stream_previewView.isRecord) {
                        pauseRecord()
                    }
                    showProgress()
                    delay(4, 400)
                }
            }
            2 -> {
                finish()
            }
            3 -> {
                // Trace from countTime 3: the label shows 3 after 100 ms, then 2 and 1 one second
                // apart. One second later countTime is 0, so the label hides and recording starts
                // with the button animation.
                if (countTime > 0) {
                    delay(3, 1000)
                    tv_count_time.text = countTime.toString()
                    countTime--
                } else {
                    tv_count_time.text = ""
                    tv_count_time.visibility = View.GONE
                    startRecord()
                    btn_record.startAnim()
                }
            }
            4 -> {
                // Playback is stopped before joining. Exceptions from a player in an unusable
                // state are swallowed so merge still runs.
                try {
                    if (player.isPlaying) {
                        player.stop()
                        player.release()
                    }
                } catch (e: Exception) {
                }
                merge()
            }
            5 -> {
                dismiss()
                try {
                    if (player.isPlaying) {
                        player.stop()
                        player.release()
                    }
                } catch (e: Exception) {
                }
                // Passes every segment path, the total seconds and the music to the preview screen
                // without merging here, then tears down the preview and finishes through code 2.
                JumpUtils.startVideoPreview(activity, pathList, time, musicPath, musicId)
                Thread {
                    //直接跳转回去
                    try {
                        stream_previewView.destroy()
                    } catch (e: Exception) {
                    }
                    delay(2, 1000)
                }.start()
            }
        }
    }

    private var musicPath = ""
    private var musicId: String = ""
    /**
     * Closes the current segment. Music pauses in step so the next start resumes where the segment
     * ended. The path returned by stopRecord is appended, and the pending code 1 tick is removed
     * so time stops counting.
     */
    private fun pauseRecord() {
        if (!StringUtils.isBlank(musicPath)) {
            player.pause()
        }
        pathList.add(stream_previewView.stopRecord())
        removeDelay(1)
    }

    private fun startRecord() {
        // Hides the music picker once recording starts so the track cannot change mid take. Finish
        // replaces upload for the same reason.
        tv_music.visibility = View.INVISIBLE
        if (!StringUtils.isBlank(musicPath)) {
            player.start()
            CommonUtils.print("开始播放")
        }
        rl_finish.visibility = View.VISIBLE
        rl_upload.visibility = View.GONE
        stream_previewView.startRecord()
        delay(1, 1000)
    }

    private fun merge() {
        try {
            // A single segment needs no join and is used as is. Without music the cut screen opens
            // at once, otherwise mixMusic works on it.
            if (pathList.size == 1) {
                path = pathList[0]
                if (StringUtils.isBlank(musicPath)) {
                    dismiss()
                    JumpUtils.startVideoCut(activity, path)
                    releasePlay()
                } else {
                    mixMusic()
                }
                return
            }
            val epVideos = ArrayList<EpVideo>()
            for (video in pathList) {
                epVideos.add(EpVideo(video))
            }
            // The current time in milliseconds names the file under the cache path, so repeated
            // runs do not reuse a name.
            val out = CommonUtils.getVideoCachePath() + System.currentTimeMillis() + ".mp4"
            EpEditor.mergeByLc(this@VideoRecordActivity, epVideos, EpEditor.OutputOption(out), object : OnEditorListener {
                override fun onSuccess() {
                    // path is set on the editor callback thread before the UI hop, so mixMusic
                    // reads the merged file.
                    path = out
                    runOnUiThread {
                        if (StringUtils.isBlank(musicPath)) {
                            dismiss()
                            CommonUtils.print(path)
                            JumpUtils.startVideoCut(activity, path)
                            releasePlay()
                        } else {
                            mixMusic()
                        }
                    }
                }

                override fun onFailure() {
                    runOnUiThread {
                        // On failure the dialog closes, a toast is shown and close is called on
                        // the UI thread.
                        dismiss()
                        showToast("系统异常")
                        close()
                    }
                }

                override fun onProgress(progress: Float) {
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while starting the join are only logged.
            CommonUtils.print(e.localizedMessage)
        }
    }

    internal fun mixMusic() {
        try {
            val out = CommonUtils.getVideoCachePath() + System.currentTimeMillis() + ".mp4"
            // Mixes the selected track into the current path. The volumes are the video's own
            // audio (kept with the original voice, voiceType 0, muted otherwise) and the music.
            EpEditor.music(path, musicPath, out, if (voiceType == 0) 1f else 0f, 1f, object : OnEditorListener {
                // On success the mixed file replaces path and goes to the cut screen together with
                // musicId.
                override fun onSuccess() {
                    runOnUiThread {
                        dismiss()
                        path = out
                        CommonUtils.print(path)
                        JumpUtils.startVideoCut(activity, path, musicId)
                        releasePlay()
                    }
                }

                // Failure shows a toast and closes.
                override fun onFailure() {
                    runOnUiThread {
                        showToast("处理失败")
                        close()
                    }
                }

                override fun onProgress(progress: Float) {}
            })
        } catch (e: Exception) {
            CommonUtils.print(e.localizedMessage)
        }
    }

    /**
     * Tears down the preview off the UI thread and finishes through code 2 a second later. It is
     * called once the cut screen has been started.
     */
    internal fun releasePlay() {
        Thread {
            //直接跳转回去
            try {
                stream_previewView.destroy()
            } catch (e: Exception) {
            }
            delay(2, 1000)
        }.start()
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            CommonUtils.print(detector.scaleFactor.toString() + "     " + stream_previewView.zoom * Math.abs(detector.scaleFactor))
            // The new zoom is the current zoom times the pinch factor, capped at 1. For example,
            // 0.8 * 1.5 = 1.2 becomes 1, while 0.5 * 1.2 gives 0.6.
            if (stream_previewView.zoom * Math.abs(detector.scaleFactor) > 1) {
                stream_previewView.setZoomByPercent(1f)
            } else {
                stream_previewView.setZoomByPercent(stream_previewView.zoom * Math.abs(detector.scaleFactor))
            }
            return true
        }
    }
}
