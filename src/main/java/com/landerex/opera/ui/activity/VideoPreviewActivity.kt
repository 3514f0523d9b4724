/*
 * Joins one or more recorded clips into one video, can mix a music track into it, then loops the
 * result and passes it to the publish screen. init reads the clip paths, music path and id, and
 * time from the intent, shows a progress dialog and calls merge. merge uses a single clip as it is
 * or merges several with EpEditor.mergeByLc, then either plays the file or calls mixMusic. The
 * path field always holds the newest output and is what the next button publishes. View changes
 * from editor callbacks are posted with runOnUiThread.
 */
package com.landerex.opera.ui.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.VideoPreviewPresenter
import com.landerex.opera.ui.view.VideoPreviewView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.StatusBarUtil
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_video_preview.*

class VideoPreviewActivity : BaseActivity<VideoPreviewPresenter>(), VideoPreviewView {

    // Starts as the single clip or the merged file, and is replaced by the mixed file once music
    // has been added.
    internal lateinit var path: String
    // Clip paths from "jumpData"; merge wraps them in EpVideo in the same order.
    private lateinit var pathList: ArrayList<String>
    // Taken from the "time" extra, default 0, and passed unchanged to the publish screen.
    private  var time = 0
    // Empty means no mixing; both branches of merge check this with isBlank before choosing
    // playback or mixMusic.
    internal var musicPath = ""
    private  var musicId = ""

    override fun getLayoutId(): Int = R.layout.activity_video_preview

    override fun initPresenter() {

    }

    override fun init() {
        StatusBarUtil.transparencyBar(this)
        pathList = intent.getStringArrayListExtra("jumpData")
        // The music path and audio id are read together, only when "jumpData2" is not blank;
        // otherwise musicId stays empty for publishing.
        if (!StringUtils.isBlank(intent.getStringExtra("jumpData2"))){
            musicPath = intent.getStringExtra("jumpData2")
            musicId = intent.getStringExtra("audio_id")
        }
        time = intent.getIntExtra("time",0)
        // The dialog is dismissed in merge or mixMusic once a file is loaded, or when merging
        // fails.
        showProgress("视频处理中...")
        merge()
    }

    override fun initUI() {

        rl_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        tv_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Sends whatever path holds now, so the mixed file is published when music was
                // added; close then ends this screen.
                JumpUtils.startVideoPublish(activity,path,time,musicId)
                close()
            }

        })

        video.setOnPreparedListener(object : MediaPlayer.OnPreparedListener{

            // Setting a new URI leads here, so each loaded file starts playing on its own.
            override fun onPrepared(mp: MediaPlayer?) {
                CommonUtils.print("ready")
                video.start()
            }

        })
        // Loop playback
        video.setOnCompletionListener(object : MediaPlayer.OnCompletionListener{
            override fun onCompletion(mp: MediaPlayer?) {
                video.start()
            }

        })

    }

    override fun onResume() {
        super.onResume()
        try {
            video.resume()
        } catch (e: Exception) {
        }
    }
    override fun onPause() {
        super.onPause()
        // Playback stops while the screen is hidden and onResume picks it up again.
        video.pause()
    }

    override fun onFailed(code: Int, message: String?) {
    }

    internal fun mixMusic(){

        try {

            // The name uses the current time in milliseconds under the cache path, so each run
            // writes a new file and never overwrites the input.
            val outPath = CommonUtils.getVideoCachePath() +System.currentTimeMillis()+".mp4"

            // Mixes musicPath into the current path; on success path moves to the output file, and
            // loading it starts playback through onPrepared.
            EpEditor.music(path,musicPath, outPath,  0f,1f, object : OnEditorListener {
                override fun onSuccess() {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            dismiss()
                            path = outPath
                            CommonUtils.print(path)
                            video.setVideoURI(Uri.parse(path))
                        }

                    })

                }

                // On failure the screen shows a toast and closes, so no unmixed file is passed on.
                override fun onFailure() {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            showToast("处理失败")
                            close()
                        }

                    })

                }

                override fun onProgress(progress: Float) {

                }
            })

        } catch (e: Exception) {
            CommonUtils.print(e.localizedMessage)
        }

    }

    private fun merge() {
        try {

            // A single clip skips merging, and path points at the original recording.
            if (pathList.size == 1){
                path = pathList[0]
                if (StringUtils.isBlank(musicPath)){
                    dismiss()
                    video.setVideoURI(Uri.parse(path))
                } else {
                    mixMusic()
                }
                // Returning here keeps a single clip away from mergeByLc.
                return
            }

            val videoList = mutableListOf<EpVideo>()
            for (item in pathList){
                videoList.add(EpVideo(item))
            }

            // Same timestamped naming as in mixMusic.
            val outPath = CommonUtils.getVideoCachePath() +System.currentTimeMillis()+".mp4"

            EpEditor.mergeByLc(
                this,
                videoList,
                EpEditor.OutputOption(outPath),
                object : OnEditorListener {
                    override fun onSuccess() {
                        // Set before posting, so mixMusic on the UI thread mixes music into the
                        // merged file rather than a source clip.
                        this@VideoPreviewActivity.path = outPath
                        this@VideoPreviewActivity.runOnUiThread(object : Runnable{
                            override fun run() {
                                // The same choice as the single-clip branch: play now when there
                                // is no music, otherwise mix first.
                                if (StringUtils.isBlank(musicPath)){
                                    dismiss()
                                    CommonUtils.print(path)
                                    video.setVideoURI(Uri.parse(path))
                                } else {
                                    mixMusic()
                                }
                            }

                        })

                    }

                    // A failed merge clears the dialog, shows a toast and closes the screen.
                    override fun onFailure() {
                        this@VideoPreviewActivity.runOnUiThread(object : Runnable{
                            override fun run() {
                                dismiss()
                                showToast("系统异常")
                                close()
                            }

                        })
                    }

                    override fun onProgress(progress: Float) {
                    }
                }
            )

        } catch (e: Exception) {
            CommonUtils.print(e.localizedMessage)
        }

    }


}
