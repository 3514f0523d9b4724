/*
 * Shows one audio clip's details with a paged list of videos that use it, and lets a logged-in
 * user download the audio and go on to record with it. init sends two presenter requests for the
 * id passed in the "jumpData" extra. One onSuccess overload fills the header from the audio
 * details, and the other takes each page of clips. The refresh and load-more listeners share the
 * page counter with the list callback, which advances it after every successful page.
 */
package com.landerex.opera.ui.activity

import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.landerex.opera.R
import com.landerex.opera.adapter.WorksAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.ui.presenter.MusicRelatePresenter
import com.landerex.opera.ui.view.MusicRelateView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import kotlinx.android.synthetic.main.activity_music_relate.*

/**
 * <div>音乐相关的视频</div>
 */
class MusicRelateActivity : BaseActivity<MusicRelatePresenter>(), MusicRelateView {
    private lateinit var worksAdapter: WorksAdapter
    private lateinit var audio_id: String
    // Null until the audio details callback runs; the rl_take click handler and downloadAudio both
    // read it.
    private var audioBean: ClipAudioBean? = null
    // Next page to request, starting at 1. onSuccess(List) increments it after each page, so
    // load-more asks for the page after the last one received, while refresh resets it to 1.
    private var page = 1
    private var data: ArrayList<ClipBean> = ArrayList()

    override fun initPresenter() {
        mPresenter = MusicRelatePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music_relate
    }

    override fun init() {
        tvTitle.text = ""
        // The same id is used by both requests, by refresh and load-more, and by the record screen
        // after download.
        audio_id = intent.getStringExtra("jumpData")
        mPresenter.getClipAudio(audio_id)
        mPresenter.getAudioClips(audio_id, page)

    }

    override fun initUI() {
        initToolbar()

        rl_take.setOnClickListener {
            if(!SPUtils.getInstance().isLogin){
                JumpUtils.startLogin(getActivity())
                return@setOnClickListener
            }
            // Nothing to download until the audio details have arrived.
            if (audioBean == null) return@setOnClickListener
            showLoading()
            downloadAudio()
        }

        sv_content.header = DefaultHeader(getActivity())
        sv_content.footer = DefaultFooter(getActivity())
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getAudioClips(audio_id, page)
            }

            override fun onLoadmore() {
                // There is no increment here because the previous success already advanced page:
                // after pages 1 and 2 have loaded, it is 3.
                mPresenter.getAudioClips(audio_id, page)
            }
        })
    }

    override fun onSuccess(result: ClipAudioBean) {
        audioBean = result
        ImageUtils.loadImage(img_thumb, result.cover, getActivity())
        tv_title.text = result.title
        tv_uses.text = result.useds.toString() + "人参与"
    }

    override fun onSuccess(result: List<ClipBean>) {
        sv_content.onFinishFreshAndLoad()
        // Load-more is hidden once a page comes back empty and shown again whenever a page returns
        // items.
        sv_content.setEnableFooter(result.size > 0)
        // Page 1 (first load or refresh) builds a new adapter over the result, while later pages
        // append to the same list and only notify.
        if(page == 1){
            data = result as ArrayList<ClipBean>
            worksAdapter = WorksAdapter(data)
            worksAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    // The data field is read at click time, so the video list screen gets the
                    // current list and position indexes into it.
                    ClipUtils.getInstance().data = data
                    JumpUtils.startVideoList(getActivity(), position)
                }
            })
            rv_content.adapter = worksAdapter
        } else {
            data.addAll(result)
            worksAdapter.notifyDataSetChanged()
        }
        page ++
    }

    // A failure from either request stops the spring view, shows the message and closes the
    // screen.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        sv_content.onFinishFreshAndLoad()
        showToast(message)
        close()
    }

    /**下载*/
    private fun downloadAudio() {
        // audioBean is set only by the ClipAudioBean success callback; rl_take calls this only
        // after it.
        val path = FileUtils.getFile(audioBean!!.audio_url)
        // The audio is saved to the path FileUtils derives from its URL, and that same path is
        // handed to the record screen.
        FileDownloader.getImpl().create(audioBean!!.audio_url)
            .setPath(path)
            .setListener(object : FileDownloadListener(){
                override fun blockComplete(task: BaseDownloadTask?) {

                }

                override fun warn(task: BaseDownloadTask) {

                }

                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun connected(
                    task: BaseDownloadTask?,
                    etag: String?,
                    isContinue: Boolean,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {

                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                // Only completion and error act; the other callbacks are empty. On completion the
                // loading view is dismissed, the record screen gets the local file and the audio
                // id, and this screen closes.
                override fun completed(task: BaseDownloadTask) {
                    dismiss()
                    JumpUtils.startVideoRecord(getActivity(), path, audio_id)
                    close()
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                // On error the screen stays open, so the user can tap rl_take again.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    showToast("下载失败")
                    dismiss()
                }

                override fun retry(
                    task: BaseDownloadTask?,
                    ex: Throwable?,
                    retryingTimes: Int,
                    soFarBytes: Int
                ) {

                }

            })
            .start()
    }
}
