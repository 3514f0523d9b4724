/*
 * Shows a paged feed from FMainFollowPresenter, with pull-to-refresh, load-more and a retry on the
 * error view. Each request sends page to getIndexFollow. onSuccess rebuilds the list and adapter
 * when page is 1, appends otherwise, then advances page. After a first page loads, findUserList is
 * requested. onFriendSuccess then either fills a separate user list, when the feed is empty, or
 * hands the users to the feed adapter. A follow tap in either list calls userFollow, and its
 * ResultBean success reloads from page 1, so homeFollowAdapter must exist before onFriendSuccess
 * runs.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.HomeFollowAdapter
import com.landerex.opera.adapter.HomeUserAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.HomeFollowBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FMainFollowPresenter
import com.landerex.opera.ui.view.FMainFollowView
import com.landerex.opera.widget.ShareDialog
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_main_follow.*

/**
 * @description 首页 --> 关注
 */
class MainFollowFragment : BaseFragment<FMainFollowPresenter>(), FMainFollowView {

    private lateinit var homeFollowAdapter: HomeFollowAdapter
    private lateinit var homeUserAdapter: HomeUserAdapter
    private var shareDialog: ShareDialog? = null
    // Holds the feed rows the adapter shows. Item clicks index into it by position, so it must
    // stay the same list object the adapter was built with.
    private var data = ArrayList<HomeFollowBean>()
    // Next page to request. It starts at 1 and rises after each successful load.
    private var page = 1 //页码

    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_follow
    }

    override fun initUI() {
        shareDialog = ShareDialog(requireActivity())
        // The retry reuses the current page value rather than resetting it.
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.getIndexFollow(page)
            }
        })

        sp_content.setHeader(DefaultHeader(requireActivity()))
        sp_content.setFooter(DefaultFooter(requireActivity()))
        sp_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes onSuccess take the replace branch and rebuild the adapter.
                page = 1
                mPresenter.getIndexFollow(page)
            }

            // page was already advanced by the last onSuccess. For example, after pages 1 and 2
            // have loaded, this requests page 3.
            override fun onLoadmore() {
                mPresenter.getIndexFollow(page)
            }
        })
    }

    override fun init() {
        mPresenter.getIndexFollow(page)
    }

    override fun initPresenter() {
        mPresenter = FMainFollowPresenter(this)
    }

    override fun onSuccess(result: List<HomeFollowBean>) {
        dismiss()
        sp_content.onFinishFreshAndLoad()
        // An empty page turns the footer off, so no further load-more can start until a refresh.
        sp_content.setEnableFooter(!result.isEmpty())
        if (page == 1) {
            // The cast needs the presenter to deliver an ArrayList at runtime. data becomes that
            // same object, so later addAll calls feed the new adapter.
            data = result as ArrayList<HomeFollowBean>
            homeFollowAdapter = HomeFollowAdapter(data)
            sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            // The ll_follow view is shown only when the first page yields no items.
            if (homeFollowAdapter.itemCount > 0) {
                currentIndex = 0
                ll_follow.visibility = View.GONE
            } else {
                ll_follow.visibility = View.VISIBLE
            }
            homeFollowAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.srh_video -> {
                            JumpUtils.startUserCenter(activity as Context, data[position].user_id)
                        }
                        R.id.ll_user -> {
                            JumpUtils.startUserCenter(activity as Context, data[position].user_id)
                        }
                    }
                }
            })

            // cPosition indexes homeFollowAdapter.users, which onFriendSuccess fills, so these
            // taps rely on that call having run.
            homeFollowAdapter.onTreeItemClickListener = object : BaseTreeAdapter.OnTreeItemClickListener {
                override fun onTreeItemClick(view: View, gPosition: Int, cPosition: Int) {
                    when (view.id) {
                        R.id.img_header -> {
                            JumpUtils.startUserCenter(activity as Context, homeFollowAdapter.users!![cPosition].user_id)
                        }
                        R.id.tv_nickname -> {
                            JumpUtils.startUserCenter(activity as Context, homeFollowAdapter.users!![cPosition].user_id)
                        }
                        R.id.tv_follow -> {
                            showProgress()
                            mPresenter.userFollow(homeFollowAdapter.users!![cPosition].user_id)
                        }
                    }
                }
            }
            // Setting the adapter is followed by the user lookup, whose result arrives in
            // onFriendSuccess.
            rv_follow.setAdapter(homeFollowAdapter)
            //查找用户
            mPresenter.findUserList(1,null,null)
        } else {
            data.addAll(result)
            homeFollowAdapter.notifyDataSetChanged()
        }
        // This runs for both branches, so the next load-more asks for the following page.
        page++
    }

    override fun onFriendSuccess(result: List<FriendBean>) {
        // The choice depends on the feed size. An empty feed shows the users on their own in
        // rv_user. Otherwise they go into the feed adapter's users and appear inside the feed.
        if (homeFollowAdapter.itemCount == 0){
            homeUserAdapter = HomeUserAdapter(result)
            homeUserAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.tv_follow ->{
                            showProgress()
                            mPresenter.userFollow(result[position].user_id)
                        }else ->{
                            JumpUtils.startUserCenter(activity as Context, result[position].user_id)
                        }
                    }
                }
            })
            rv_user.setAdapter(homeUserAdapter)
        }else{
            homeFollowAdapter.users = result
            homeFollowAdapter.notifyDataSetChanged()
        }

    }

    // A follow succeeded. Reloading from page 1 rebuilds the feed and, through that branch,
    // requests the user list again.
    override fun onSuccess(result: ResultBean<*>) {
        page = 1
        mPresenter.getIndexFollow(page)
    }

    override fun onFailed(code: Int, message: String?) {
        // Stops the spinner and closes the follow's progress. page is unchanged, so the next
        // attempt repeats the same page.
        dismiss()
        sp_content.onFinishFreshAndLoad()
    }
}
