/*
 * Shows a paged, pull-to-refresh list of friends for the user id passed in the jumpData extra. The
 * refresh, load-more and error-retry handlers share page: refresh and retry reset it to 1, and
 * load-more increments it. onSuccess reads page to decide whether to replace or append. Page 1
 * builds a new FollowAdapter over data, and later pages add to that same list and notify the
 * adapter.
 */
package com.landerex.opera.ui.activity

import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FollowAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.ui.presenter.UserFriendPresenter
import com.landerex.opera.ui.view.UserFriendView
import com.landerex.widget.IRecyclerView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_fans.*

class UserFriendActivity : BaseActivity<UserFriendPresenter>(), UserFriendView {

    private lateinit var data : ArrayList<FriendBean>
    private lateinit var followAdapter: FollowAdapter
    // Page number sent with the next request. It starts at 1.
    private var page = 1
    private lateinit var userId:String

    override fun getLayoutId(): Int {
        return R.layout.activity_fans
    }

    override fun init() {
        userId = intent.getStringExtra("jumpData")
        mPresenter.getFriendList(page, userId)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                page = 1
                mPresenter.getFriendList(page, userId)
            }
        })
        sv_content.header = DefaultHeader(getActivity())
        sv_content.footer = DefaultFooter(getActivity())
        sv_content.listener = object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getFriendList(page, userId)
            }

            override fun onLoadmore() {
                // Example: once page 1 has loaded, a load-more requests page 2.
                page++
                mPresenter.getFriendList(page, userId)
            }
        }
    }

    override fun initPresenter() {
        mPresenter = UserFriendPresenter(this)
    }

    override fun onSuccess(result: List<FriendBean>) {
        sv_content.onFinishFreshAndLoad()
        // An empty page disables the footer, so load-more stops after a request returns nothing.
        sv_content.setEnableFooter(result.isNotEmpty())
        if (page == 1) {
            // data becomes the result list itself, and the adapter below shares it. Items added to
            // data on later pages appear after notifyDataSetChanged.
            data = result as ArrayList<FriendBean>
            if (result.isEmpty()) {
                // empty state
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                // content state
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            followAdapter = FollowAdapter(data)
            followAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View?, position: Int) {
                    // position indexes data, the same list the adapter shows.
                    JumpUtils.startFriendSetting(getActivity(),data.get(position))

                }
            })
            rv_content.setAdapter(followAdapter)
        } else {
            data.addAll(result)
            followAdapter.notifyDataSetChanged()
        }
    }

    override fun onFailed(code: Int, message: String?) {
        // error state
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

}
