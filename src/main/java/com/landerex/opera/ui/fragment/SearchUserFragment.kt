/*
 * Shows paged user search results for a keyword and lets the user follow a listed user or open
 * their page. The keyword comes from the arguments written by newInstance, or later from
 * refreshData, and every search goes through the presenter's searchIndex, whose SearchBean reply
 * arrives in onSuccess. The field page is shared state: callers reset it to 1 for a fresh search,
 * and onSuccess raises it after each reply. A page-1 reply builds a new adapter, and later pages
 * append to the same SearchBean. A successful follow reply (ResultBean) starts a page-1 search
 * again.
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
import com.landerex.opera.adapter.SearchUserAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.ui.presenter.FSearchPresenter
import com.landerex.opera.ui.view.FSearchView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_search_user.*

class SearchUserFragment : BaseFragment<FSearchPresenter>(), FSearchView {

    // Next page to request. At 1 the next reply replaces the list; onSuccess adds 1 after every
    // reply.
    private var page = 1
    // Backing list for the adapter, set only by a page-1 reply, so it must exist before a later
    // page appends to it.
    private lateinit var searchBean: SearchBean
    private lateinit var keyword: String
    private lateinit var searchUserAdapter: SearchUserAdapter

    /**
     * 搜索数据
     */
    fun refreshData(key: String) {
        keyword = key
        // Resetting to 1 makes the reply rebuild the adapter instead of appending.
        page = 1
        mPresenter.searchIndex(keyword, 5, page)
    }

    override fun init() {
        // newInstance must have put the keyword in the arguments; if it is missing, this line
        // throws.
        keyword = arguments!!.getString(JumpUtils.JUMP_DATA)!!
        mPresenter.searchIndex(keyword, 5, page)
    }

    override fun initPresenter() {
        mPresenter = FSearchPresenter(this)
    }

    override fun initUI() {
        // 错误点击
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.searchIndex(keyword, 5, page)
            }
        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.searchIndex(keyword, 5, page)
            }

            override fun onLoadmore() {
                // Requests the page already advanced by onSuccess: after page 1 loads, page is 2,
                // so this fetches page 2.
                mPresenter.searchIndex(keyword, 5, page)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_user
    }

    override fun onSuccess(result: SearchBean) {
        sv_content.onFinishFreshAndLoad()
        // Once a reply brings no users, the footer is switched off, which stops further load-more
        // pulls.
        sv_content.isEnableFooter = result.user_list.isNotEmpty()
        if (page == 1) {
            searchBean = result
            if (result.user_list.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            // The adapter shares searchBean.user_list, so addUsers plus notifyDataSetChanged shows
            // appended rows without a new adapter.
            searchUserAdapter = SearchUserAdapter(searchBean.user_list)
            searchUserAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.tv_follow -> {
                            // This progress is closed by dismiss in the ResultBean onSuccess or in
                            // the code-1 branch of onFailed.
                            showProgress()
                            mPresenter.userFollow(searchBean.user_list[position].id)
                        }
                        else -> {
                            JumpUtils.startUserCenter(activity as Context, searchBean.user_list[position].id)
                        }
                    }
                }
            })
            rv_content.adapter = searchUserAdapter
        } else {
            searchBean.addUsers(result.user_list)
            searchUserAdapter.notifyDataSetChanged()
        }
        // Runs for empty replies too, so page keeps climbing on each load-more reply.
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        // After a follow, the list is fetched again from page 1 and rebuilt.
        page = 1
        mPresenter.searchIndex(keyword, 5, page)
    }

    override fun onFailed(code: Int, msg: String?) {
        // Code 0 is a failed search: show the error layout and stop the pull animation. Code 1
        // closes the follow progress and shows the message. Other codes change nothing.
        when (code) {
            0 -> {
                sl_content.setLoadingState(StatusLayout.STATE_ERROR)
                sv_content.onFinishFreshAndLoad()
            }
            1 -> {
                dismiss()
                showToast(msg)
            }
        }
    }

    companion object {
        fun newInstance(keyword: String): SearchUserFragment {
            val fragment = SearchUserFragment()
            val bundle = Bundle()
            bundle.putString(JumpUtils.JUMP_DATA, keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

}
