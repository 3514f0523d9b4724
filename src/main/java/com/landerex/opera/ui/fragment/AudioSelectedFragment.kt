/*
 * Loads audio items page by page through FAudioSelectedPresenter and shows them in a
 * pull-to-refresh list. The first load, a refresh, a load-more and the error-retry tap each call
 * getUsedAudio with keyword and the page counter. The presenter answers through onSuccess or
 * onFailed. onSuccess replaces the list and the adapter on page 1 and appends on later pages. It
 * then advances the counter, so page holds the number of the next page to fetch.
 */
package com.landerex.opera.ui.fragment

import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.AudioSelectAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.SearchAudioBean
import com.landerex.opera.ui.presenter.FAudioSelectedPresenter
import com.landerex.opera.ui.view.FAudioSelectedView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_audio_select.*

class AudioSelectedFragment : BaseFragment<FAudioSelectedPresenter>(), FAudioSelectedView {

    private var page = 1
    private var keyword = ""
    private lateinit var audioSelectAdapter: AudioSelectAdapter
    private lateinit var data: ArrayList<SearchAudioBean>

    override fun initUI() {

        // Retry sends the current page as it is; page only advances on success, so a failed
        // load-more asks for the same page again.
        sl_content.setOnErrorClickListener {
            mPresenter.getUsedAudio(keyword, page)
        }

        sv_content.header = DefaultHeader(activity)

        sv_content.footer = DefaultFooter(activity)

        sv_content.setListener(object : SpringView.OnFreshListener {

            override fun onRefresh() {

                // Resetting to 1 makes onSuccess take the replace branch and build a new adapter.
                page = 1
                mPresenter.getUsedAudio(keyword, page)
            }

            override fun onLoadmore() {

                mPresenter.getUsedAudio(keyword, page)
            }

        })
    }

    override fun init() {

        mPresenter.getUsedAudio(keyword, page)
    }

    override fun initPresenter() {

        mPresenter = FAudioSelectedPresenter(this)
    }

    override fun onSuccess(result: List<SearchAudioBean>) {

        // Stops the header or footer animation, whichever one started the request.
        sv_content.onFinishFreshAndLoad()

        // An empty page turns load-more off, and only a later non-empty response turns the footer
        // back on.
        sv_content.isEnableFooter = result.isNotEmpty()

        // For example, the first load requests page 1 and replaces the list, and page becomes 2. A
        // load-more then appends page 2 and page becomes 3. A refresh starts again from 1.
        if (page == 1) {

            // The adapter and the later appends share this list object, so the result must be an
            // ArrayList at runtime for the cast to succeed.
            data = result as ArrayList<SearchAudioBean>

            if (result.isEmpty()) {

                sl_content.loadingState = StatusLayout.STATE_EMPTY
            } else {

                sl_content.loadingState = StatusLayout.STATE_CONTENT
            }

            audioSelectAdapter = AudioSelectAdapter(data)

            rv_content.adapter = audioSelectAdapter
        } else {

            sl_content.loadingState = StatusLayout.STATE_CONTENT
            // Appends to the list that the adapter already holds, then redraws the whole list.
            data.addAll(result)
            audioSelectAdapter.notifyDataSetChanged()
        }

        // next load-more request fetches the following page
        page++
    }

    override fun onFailed(code: Int, message: String?) {

        // Only the error view is shown, and page is left unchanged so that a retry repeats the
        // same request.
        sl_content.loadingState = StatusLayout.STATE_ERROR
        sv_content.onFinishFreshAndLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio_select
    }
}
