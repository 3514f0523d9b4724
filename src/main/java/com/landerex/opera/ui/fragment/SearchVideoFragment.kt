/*
 * Shows paged video clip search results for a keyword. It uses the same presenter flow as the user
 * search, but passes 1 to searchIndex and reads clips_list. The field page starts at 1, is reset
 * to 1 for refresh, retry and refreshData, and rises after each SearchBean reply. A page-1 reply
 * replaces the adapter, and later replies append clips to the stored SearchBean. ResultBean
 * replies are ignored, and every failure shows the error layout.
 */
package com.landerex.opera.ui.fragment

import android.os.Bundle
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.SearchVideoAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.ui.presenter.FSearchPresenter
import com.landerex.opera.ui.view.FSearchView
import com.landerex.opera.utils.StringUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_search_video.*

class SearchVideoFragment : BaseFragment<FSearchPresenter>(), FSearchView {

    // Next page to request. onSuccess increments it after each reply.
    private var page = 1
    // Set by a page-1 reply; later pages append to it with addClips.
    private lateinit var searchBean: SearchBean
    private lateinit var keyword: String
    private lateinit var searchVideoAdapter: SearchVideoAdapter

    /**
     * 搜索数据
     */
    fun refreshData(key: String) {
        keyword = key
        page = 1
        // With page reset to 1, the reply replaces the current list.
        mPresenter.searchIndex(keyword, 1, page)
    }

    override fun init() {
        // Reads the keyword stored by newInstance; if the argument is missing, this throws.
        keyword = arguments!!.getString(JumpUtils.JUMP_DATA)!!
        mPresenter.searchIndex(keyword, 1, page)
    }

    override fun initPresenter() {
        mPresenter = FSearchPresenter(this)
    }

    override fun initUI() {
        // 错误点击
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                // An error retry restarts from page 1, so the reply builds a fresh adapter.
                page = 1
                mPresenter.searchIndex(keyword, 1, page)
            }
        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.searchIndex(keyword, 1, page)
            }

            override fun onLoadmore() {
                // Uses the page already advanced by onSuccess, for example 3 after pages 1 and 2
                // have loaded.
                mPresenter.searchIndex(keyword, 1, page)
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_video
    }

    override fun onSuccess(result: SearchBean) {
        sv_content.onFinishFreshAndLoad()
        // An empty clips reply disables the footer and ends load-more.
        sv_content.isEnableFooter = result.clips_list.isNotEmpty()
        if (page == 1) {
            searchBean = result
            if (result.clips_list.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            // The adapter shares searchBean.clips_list, so clips appended later show after
            // notifyDataSetChanged.
            searchVideoAdapter = SearchVideoAdapter(searchBean.clips_list)
            rv_content.adapter = searchVideoAdapter
        } else {
            searchBean.addClips(result.clips_list)
            searchVideoAdapter.notifyDataSetChanged()
        }
        // Each reply advances page, empty or not.
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {

    }

    override fun onFailed(code: Int, msg: String?) {
        // Ignores the code, so every failure, including a failed load more, shows the error
        // layout.
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

    companion object {
        fun newInstance(keyword: String): SearchVideoFragment {
            var fragment = SearchVideoFragment()
            var bundle = Bundle()
            // A blank keyword is stored as an empty string rather than as given.
            if (StringUtils.isBlank(keyword)) {
                bundle.putString(JumpUtils.JUMP_DATA, "")
            } else
                bundle.putString(JumpUtils.JUMP_DATA, keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

}
