/*
 * Shows a paged friend list with pull-to-refresh and load-more, fetched through FFriendPresenter
 * and drawn by FriendAdapter. The page field is the shared cursor: a keyboard search, the error
 * view's retry and pull-to-refresh reset it to 1, load-more increments it, and each then asks the
 * presenter for that page. Results arrive in onSuccess, which rebuilds the adapter on page 1 and
 * appends to data on later pages, while onFailed switches the status layout to its error view.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FriendAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.ui.presenter.FFriendPresenter
import com.landerex.opera.ui.view.FFriendView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_friend.*

class FriendFragment : BaseFragment<FFriendPresenter>(), FFriendView {

    // Number of the most recently requested page, starting at 1; onSuccess reads it again to
    // choose between replacing and appending.
    private var page = 1
    private lateinit var friendAdapter: FriendAdapter
    // Backing list held by friendAdapter; item clicks index into it, so later pages are added to
    // this same list.
    private lateinit var data: ArrayList<FriendBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend
    }

    override fun initUI() {
        // The keyboard's search action restarts from the first page; returning false leaves the
        // event unconsumed.
        et_content.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                mPresenter.getFriendList(page)
            }
            false
        }

        sl_content.setOnErrorClickListener {
            page = 1
            mPresenter.getFriendList(page)
        }

        sv_content.setHeader(DefaultHeader(activity as Context))
        sv_content.setFooter(DefaultFooter(activity as Context))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                // For example, after pages 1 and 2 have loaded, a pull-up requests page 3.
                page++
                mPresenter.getFriendList(page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getFriendList(page)
            }
        })
    }

    override fun init() {
        mPresenter.getFriendList(page)
    }

    override fun initPresenter() {
        mPresenter = FFriendPresenter(this)
    }

    override fun onSuccess(result: List<FriendBean>) {
        sv_content.onFinishFreshAndLoad()
        // An empty page hides the load-more footer, so pulling past the last page no longer sends
        // requests; a non-empty result turns it back on.
        sv_content.setEnableFooter(result.isNotEmpty())
        // Page 1 is a fresh load, so the list and adapter are replaced rather than extended.
        if (page == 1) {
            data = result as ArrayList<FriendBean>
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            friendAdapter = FriendAdapter(data)
            friendAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Opens the friend settings screen for the tapped entry, looked up in data by
                    // its adapter position.
                    JumpUtils.startFriendSetting(activity as Context, data[position])
                }
            })
            rv_content.adapter = friendAdapter
        } else {
            // Later pages are appended to the list the adapter already holds, then the whole list
            // is redrawn.
            data.addAll(result).let {
                friendAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onFailed(code: Int, message: String?) {
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }
}
