/*
 * Shows a paged list of operas for a search keyword, with pull-to-refresh and load-more through a
 * SpringView and empty, content and error states through a StatusLayout. Every request goes to the
 * presenter as searchIndex(keyword, 2, page). The page counter is the state shared by the refresh,
 * load-more and retry listeners and by onSuccess. The first page builds a new adapter over the
 * response, later pages append to it, and each success moves page forward by one.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.SearchOperaAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.ui.presenter.FSearchPresenter
import com.landerex.opera.ui.view.FSearchView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_search_opera.*

class SearchOperaFragment : BaseFragment<FSearchPresenter>(), FSearchView {

    companion object {
        fun newInstance(keyword: String): SearchOperaFragment {
            val searchOperaFragment = SearchOperaFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", keyword)
            searchOperaFragment.arguments = bundle
            return searchOperaFragment
        }
    }

    // Holds the next page to request. It starts at 1, is reset to 1 by refresh or a new keyword,
    // and rises only after a successful response.
    private var page = 1
    private lateinit var keyword: String
    // Set when page 1 arrives; later pages append to it, so load-more depends on a first page
    // having succeeded.
    private lateinit var searchBean: SearchBean
    private lateinit var searchOperaAdapter: SearchOperaAdapter

    fun refreshData(key: String) {
        this.keyword = key
        page = 1
        mPresenter.searchIndex(keyword, 2, page)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.searchIndex(keyword, 2, page)

            }

        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.searchIndex(keyword, 2, page)
            }

            // There is no increment here because onSuccess already moved page past the last loaded
            // one. After page 1 loads, page is 2, so load-more requests page 2 and its success
            // makes page 3.
            override fun onLoadmore() {
                mPresenter.searchIndex(keyword, 2, page)
            }

        })
    }

    override fun init() {
        keyword = arguments!!.getString("jumpData")
        mPresenter.searchIndex(keyword, 2, page)
    }

    override fun initPresenter() {
        mPresenter = FSearchPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_opera
    }

    override fun onSuccess(result: ResultBean<*>) {
    }

    override fun onSuccess(result: SearchBean) {
        sv_content.onFinishFreshAndLoad()
        // The footer stays enabled only while the latest page returned items, so an empty page
        // ends load-more.
        sv_content.setEnableFooter(result.opera_list.isNotEmpty())
        // Page 1 replaces the data and the adapter and picks the empty or content state; later
        // pages leave the state as it is.
        if (page == 1) {
            searchBean = result
            if (result.opera_list.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            searchOperaAdapter = SearchOperaAdapter(searchBean.opera_list)
            searchOperaAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    JumpUtils.startVideoDetails(activity as Context,result.opera_list[position].opera_id)
                }
            })
            rv_content.adapter = searchOperaAdapter

        } else {
            searchBean.addOpera(result.opera_list)
            searchOperaAdapter.notifyDataSetChanged()
        }
        page += 1
    }


    // page is left unchanged, so both the error click and load-more ask again for the page that
    // failed.
    override fun onFailed(code: Int, message: String?) {
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

}
