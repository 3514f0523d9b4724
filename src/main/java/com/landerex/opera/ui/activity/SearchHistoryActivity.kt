/*
 * Lists saved search words and starts a search from either the text box or a tapped entry. Each
 * onResume rebuilds the list from the shared history store through refreshHistory, so a word saved
 * by a search started here appears when the user comes back. The tv_all label doubles as state:
 * its text decides whether a press expands the list or clears the store.
 */
package com.landerex.opera.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.adapter.HistoryAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.ui.presenter.SearchHistoryPresenter
import com.landerex.opera.ui.view.SearchHistoryView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_search_history.*

class SearchHistoryActivity : BaseActivity<SearchHistoryPresenter>(), SearchHistoryView {

    private var historyAdapter: HistoryAdapter? = null
    private var history = arrayOf<String>()

    override fun getLayoutId(): Int = R.layout.activity_search_history

    override fun onResume() {
        super.onResume()

        refreshHistory()

    }

    override fun onFailed(code: Int, message: String?) {}
    override fun init() {}
    override fun initPresenter() {
        mPresenter = SearchHistoryPresenter(this)
    }

    override fun initUI() {

        rl_back.setOnClickListener { finish() }

        // Runs on any editor action, not only search; both branches return true, so the event is
        // always consumed.
        et_content.setOnEditorActionListener { textView, i, keyEvent ->

            if (StringUtils.isBlank(et_content.text.toString()).not()) {

                val keyword = et_content.text.toString()

                SPUtils.getInstance().addHistory(keyword)

                JumpUtils.startSearch(activity, keyword)

                true

            } else {

                showToast("搜索内容不能为空")

                true
            }

        }

        // Vertical scrolling and nested scrolling are turned off, so the list does not scroll by
        // itself.
        rv_history.setLayoutManager(object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        rv_history.setNestedScrollingEnabled(false)
        rv_history.setHasFixedSize(true)
        rv_history.setFocusable(false)

        // First press expands the full list, a later press clears the history
        tv_all.setOnClickListener {

            // Compared against the label set in refreshHistory; for example, with five entries the
            // first press expands the list and relabels it, and the second press clears the
            // history.
            if ("全部搜索记录" == tv_all.text) {

                historyAdapter!!.isShowAll = true
                historyAdapter!!.notifyDataSetChanged()
                tv_all.text = "清除搜索记录"

            } else {

                SPUtils.getInstance().clearHistory()
                refreshHistory()
            }
        }

        tv_cancel.setOnClickListener { finish() }
    }

    private fun refreshHistory() {

        history = arrayOf()

        // A null value from the store leaves the empty array in place, so the adapter never
        // receives null.
        if (SPUtils.getInstance().history != null) {
            history = SPUtils.getInstance().history
        }

        // Each call creates a new adapter to replace the old one, which drops any earlier
        // isShowAll setting.
        historyAdapter = HistoryAdapter(history)
        historyAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {

                // Taps on the delete control are ignored here; history is read at tap time, so it
                // matches the array held by this adapter.
                if (view.id != R.id.rl_delete) {

                    JumpUtils.startSearch(activity, history[i])

                }
            }
        })

        // With more than two entries, the first press expands the list; with two or fewer, it
        // clears the history straight away.
        if (history.size > 2) {

            tv_all.text = "全部搜索记录"

        } else {

            tv_all.text = "清除搜索记录"

        }

        rv_history.adapter = historyAdapter

    }
}
