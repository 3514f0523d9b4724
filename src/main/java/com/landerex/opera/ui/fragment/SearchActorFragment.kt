/*
 * Shows artist search results for a keyword as a paged list with pull-to-refresh and load-more.
 * The keyword comes from the "jumpData" argument set by newInstance, or later from refreshData.
 * Every request calls FSearchPresenter.searchIndex with the keyword, 4 and the current page.
 * Results return through onSuccess: on page 1 it replaces the stored SearchBean and builds a new
 * adapter, and on later pages it appends to that bean. page advances only after a success, so a
 * retry after onFailed asks for the same page again.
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
import com.landerex.opera.adapter.SearchActorAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.ui.presenter.FSearchPresenter
import com.landerex.opera.ui.view.FSearchView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_search_actor.*

class SearchActorFragment : BaseFragment<FSearchPresenter>(),
    FSearchView {

    companion object {
        fun newInstance(keyword: String): SearchActorFragment {
            val fragment = SearchActorFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Next page to request. It is reset to 1 for a new keyword or a pull-down refresh, and only
    // onSuccess increments it.
    private var page = 1
    private lateinit var keyword: String
    private lateinit var searchActorAdapter: SearchActorAdapter
    private lateinit var searchBean: SearchBean


    override fun getLayoutId(): Int {
        return R.layout.fragment_search_actor
    }

    // Starting again at page 1 makes onSuccess replace the bean and adapter instead of appending
    // to the old results.
    fun refreshData(key: String) {
        keyword = key
        page = 1
        mPresenter.searchIndex(keyword, 4, page)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.searchIndex(keyword, 4, page)
            }
        })

        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.searchIndex(keyword, 4, page)
            }

            // page is not incremented here because the last success already advanced it. After
            // page 1 loads, page is 2, so this call fetches page 2.
            override fun onLoadmore() {
                mPresenter.searchIndex(keyword, 4, page)
            }
        })
    }

    override fun init() {
        // The !! throws if arguments were never set, so the fragment must be created through
        // newInstance.
        keyword = arguments!!.getString("jumpData")
        mPresenter.searchIndex(keyword, 4, page)
    }

    override fun initPresenter() {
        mPresenter = FSearchPresenter(this)
    }


    override fun onSuccess(result: SearchBean) {
        sv_content.onFinishFreshAndLoad()
        // The footer stays enabled only while the latest response had artists, so an empty page
        // stops further load-more.
        sv_content.isEnableFooter = !result.artist_list.isEmpty()
        if (page == 1) {
            searchBean = result
            if (result.artist_list.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            searchActorAdapter = SearchActorAdapter(searchBean.artist_list)
            searchActorAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position is looked up in searchBean, the same object that later pages
                    // are appended to, and only the artist's id is passed on.
                    JumpUtils.startArtistDetails(activity as Context, searchBean.artist_list[position].id)
                }
            })
            rv_content.adapter = searchActorAdapter
        } else {
            searchBean.addArtist_list(result.artist_list)
            searchActorAdapter.notifyDataSetChanged()
        }
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

    override fun onSuccess(result: ResultBean<*>) {
    }

}
