/*
 * Previews one video, given by a path in the launch intent, and loops it once it is prepared. On
 * next, it hands the path, the video's length in whole seconds and the optional music id to the
 * publish screen, then closes.
 */
package com.landerex.opera.ui.activity

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.DefaultPresenter
import kotlinx.android.synthetic.main.activity_video_cut.*

/**
 * 视频：播放录制或选取的视频，下一步发布（路径、时长（秒）、背景音乐id）
 */
class VideoCutActivity : BaseActivity<DefaultPresenter>() {
    private lateinit var path: String
    private var musicId = ""

    override fun getLayoutId(): Int = R.layout.activity_video_cut

    override fun initPresenter() {
    }

    override fun initUI() {
        rl_back.setOnClickListener { finish() }
        tv_next.setOnClickListener {
            JumpUtils.startVideoPublish(this, path, duration(), musicId)
            close()
        }
        video.setOnPreparedListener { it.isLooping = true; video.start() }
    }

    override fun init() {
        path = intent.getStringExtra(JumpUtils.JUMP_DATA)
        // A missing music extra becomes an empty id rather than null.
        musicId = intent.getStringExtra(JumpUtils.AUDIO_ID) ?: ""
        video.setVideoURI(Uri.parse(path))
    }

    private fun duration(): Int {
        val retriever = MediaMetadataRetriever()
        // The metadata duration is in milliseconds and is truncated to seconds, so 15900 gives 15.
        // Missing metadata or any exception gives 0, and the retriever is released either way.
        return try {
            retriever.setDataSource(path)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0) / 1000
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }
}
