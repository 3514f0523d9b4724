/*
 * Shows a paged list of background-audio search results, previews a clip with one shared
 * MediaPlayer and, when a row is chosen, downloads its audio and passes the local path and item id
 * to the hosting AudioSelectActivity. The presenter delivers pages to onSuccess(List), which
 * builds the adapter on page 1 and appends rows for later pages. A row without clip details first
 * calls getClipAudio. Its result reaches onSuccess(ClipAudioBean), which checks the type flag to
 * decide whether to play or download. The adapter's currentPosition names the row that every
 * player and download callback acts on.
 */
package com.landerex.opera.ui.fragment

import android.media.MediaPlayer
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.landerex.opera.R
import com.landerex.opera.adapter.AudioSelectAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.SearchAudioBean
import com.landerex.opera.ui.activity.AudioSelectActivity
import com.landerex.opera.ui.presenter.FAudioFindPresenter
import com.landerex.opera.ui.view.FAudioFindView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.FileUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_audio_select.*

class AudioFindFragment : BaseFragment<FAudioFindPresenter>(), FAudioFindView {

    private lateinit var audioSelectAdapter: AudioSelectAdapter

    // Next page to request. onSuccess advances it after each load and a refresh resets it, so
    // after the first load it is 2 and load-more asks for page 2.
    private var page = 1

    // This is the list object the adapter was built with, so pages appended here appear after
    // notifyDataSetChanged.
    private lateinit var data: ArrayList<SearchAudioBean>

    // Assigned in init, and used by setUserVisibleHint, onPause and onDestroy.
    private lateinit var player:MediaPlayer

    private var keyword:String = ""

    override fun initUI() {
        // After a failure, retries the request for the current page.
        sl_content.setOnErrorClickListener {
            mPresenter.getBgAudio(keyword,page)
        }
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))

        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onLoadmore() {
                // onSuccess has already advanced the page counter past the last loaded page.
                mPresenter.getBgAudio(keyword,page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getBgAudio(keyword,page)
            }
        })
    }

    override fun init() {
        mPresenter.getBgAudio(keyword,page)

        player = MediaPlayer()

        // Reached after prepareAsync in playMusic. Starting playback and redrawing the current row
        // updates its play state.
        player.setOnPreparedListener {
            dismiss()
            player.start()
            audioSelectAdapter.isPlaying = true
            audioSelectAdapter.notifyItemChanged(audioSelectAdapter.currentPosition)
        }

        // Loops the preview by restarting it from the beginning.
        player.setOnCompletionListener {
            player.seekTo(0)
            player.start()
        }

        // Returning true marks the error as handled, so the completion listener is not called and
        // playback does not restart.
        player.setOnErrorListener { mp, what, extra ->
            CommonUtils.print(extra.toString())
            dismiss()
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_select
    }

    override fun initPresenter() {
        mPresenter = FAudioFindPresenter(this)
    }

    override fun onSuccess(result: List<SearchAudioBean>) {
        sv_content.onFinishFreshAndLoad()
        // An empty page hides the footer, so load-more stops once results run out.
        sv_content.setEnableFooter(result.isNotEmpty())

        if(page == 1){
            // Page 1 replaces the list and builds a fresh adapter, which drops any earlier rows.
            data = result as ArrayList<SearchAudioBean>
            if(result.isEmpty()){
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }else{
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            audioSelectAdapter = AudioSelectAdapter(data)
            audioSelectAdapter.setOnItemClickListener { view, position ->
                when(view.id){
                    R.id.tv_select -> {

                        // Rows that already hold clip details download at once. Other rows first
                        // fetch the clip with type 1, so onSuccess(ClipAudioBean) downloads it.
                        if(data[position].audioBean != null){
                            showProgress()
                            audioSelectAdapter.currentPosition = position
                            downloadAudio()
                        }else{
                            type = 1
                            showProgress()
                            audioSelectAdapter.currentPosition = position
                            mPresenter.getClipAudio(data[position].id)
                        }

                    }
                    R.id.rl_play -> {
                        // Tapping the playing row toggles pause and resume, and tapping another
                        // row starts fresh playback. A row without clip details fetches them with
                        // type 0, so the result is played.
                        if(data[position].audioBean != null){
                            if(audioSelectAdapter.currentPosition == position){
                                if(audioSelectAdapter.isPlaying){
                                    pause()
                                }else{
                                    player.start()
                                    audioSelectAdapter.isPlaying = true
                                }
                            }else{
                                playMusic(position)
                            }
                        }else{
                            type = 0
                            showProgress()
                            mPresenter.getClipAudio(data[position].id)
                        }
                        // Redraws the previously current row, then moves currentPosition and
                        // redraws the new row, so both play icons update. The clip result is
                        // written into the row at currentPosition, which is set here.
                        audioSelectAdapter.notifyItemChanged(audioSelectAdapter.currentPosition)
                        audioSelectAdapter.currentPosition = position
                        audioSelectAdapter.notifyItemChanged(audioSelectAdapter.currentPosition)
                    }
                }
            }

            rv_content.setAdapter(audioSelectAdapter)
        }else{
            sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            data.addAll(result)
            audioSelectAdapter.notifyDataSetChanged()
        }
        // Example: page 1 loads and page becomes 2, then a load-more fetches page 2 and leaves 3.
        page++
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isVisibleToUser){
            // The catch absorbs failures such as the player or adapter not yet being assigned when
            // the hint changes before init.
            try {
                pause()
            }catch (e:Exception){

            }
        }
    }

    // 0 plays the fetched clip and 1 downloads it. The click handler sets it before calling
    // getClipAudio.
    private var type = 0
    override fun onSuccess(result: ClipAudioBean) {
        // Stores the clip so later taps on this row skip the fetch.
        data[audioSelectAdapter.currentPosition].audioBean = result
        if(type == 0){
            playMusic(audioSelectAdapter.currentPosition)
        }else{
            downloadAudio()
        }

    }

    // Ends the refresh and load animation and shows the error layout, whose click retries the same
    // page.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

    private fun playMusic(position:Int){
        // stop and reset return the player to the idle state, which setDataSource requires even
        // while another clip is playing.
        player.stop()
        player.reset()
        player.setDataSource(data[position].audioBean!!.audio_url)
        player.prepareAsync()
    }

    private fun downloadAudio(){
        // FileUtils derives the download target from the clip URL, and this same path is passed
        // back on completion.
        val path = FileUtils.getFile(data[audioSelectAdapter.currentPosition].audioBean!!.audio_url)
        FileDownloader.getImpl().create(data[audioSelectAdapter.currentPosition].audioBean!!.audio_url)
                .setPath(path)
                .setListener(object : FileDownloadListener(){
                    override fun warn(task: BaseDownloadTask) {
                    }

                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                    }

                    override fun blockComplete(task: BaseDownloadTask?) {
                    }

                    override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                    }

                    override fun completed(task: BaseDownloadTask) {
                        dismiss()
                        // Skips setting the result when the fragment is no longer attached.
                        activity ?: return
                        (activity as AudioSelectActivity).setResult(path,data[audioSelectAdapter.currentPosition].id)
                    }

                    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    // Shows a toast and dismisses the progress indicator, and no result is
                    // returned.
                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        showToast("下载失败")
                        dismiss()
                    }

                }).start()
    }

    private fun pause(){
        // Acts only while audio plays, so calling it when stopped changes nothing.
        if(player.isPlaying){
            player.pause()
            audioSelectAdapter.isPlaying = false
            audioSelectAdapter.notifyItemChanged(audioSelectAdapter.currentPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native player, and no playback is possible after this.
        player.release()
    }

}
