/*
 * Shows a paged list of activity items from FMessageActivityPresenter, with pull-to-refresh,
 * load-more and an error retry. Each request sends page to getActivityList. onSuccess replaces the
 * list and adapter when page is 1, appends otherwise, then advances page. Tapping an item opens
 * its details by id, and a failure switches to the error state.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.ActivityAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ActivityBean
import com.landerex.opera.ui.presenter.FMessageActivityPresenter
import com.landerex.opera.ui.view.FMessageActivityView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_message_activity.*

/**
 * @description 信息列表 -->活动信息列表
 */
class MessageActivityFragment : BaseFragment<FMessageActivityPresenter>(), FMessageActivityView {

    private lateinit var activityAdapter: ActivityAdapter
    private var page = 1
    // Set only by the page-1 branch of onSuccess. The append branch relies on that having run
    // first.
    private lateinit var data : ArrayList<ActivityBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_activity
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                // The retry restarts from page 1, so the replace branch runs.
                page = 1
                mPresenter.getActivityList(page)
            }
        })
        sv_content.setHeader(DefaultHeader(requireActivity()))
        sv_content.setFooter(DefaultFooter(requireActivity()))
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onRefresh() {
                page = 1
                mPresenter.getActivityList(page)
            }

            // page already points past the last page received.
            override fun onLoadmore() {
                mPresenter.getActivityList(page)
            }
        })
    }

    override fun init() {
        mPresenter.getActivityList(page)
    }

    override fun initPresenter() {
        mPresenter = FMessageActivityPresenter(this)
    }

    override fun onSuccess(result: List<ActivityBean>) {
        sv_content.onFinishFreshAndLoad()
        // Load-more stays on only when exactly 20 items arrived. For example, a page of 13 items
        // turns the footer off.
        sv_content.setEnableFooter(result.size == 20)
        // The content state set here is overridden to the empty state below when page 1 returns
        // nothing.
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1){
            // The cast needs an ArrayList at runtime, and data becomes that same object.
            data = result as ArrayList<ActivityBean>
            activityAdapter = ActivityAdapter(data)
            activityAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    JumpUtils.startActivityDetails(activity as Context,data[position].id)
                }
            })
            rv_content.setAdapter(activityAdapter)
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        }else{
            // Appending to the list the adapter holds makes the new rows appear after
            // notifyDataSetChanged.
            data.addAll(result)
            activityAdapter.notifyDataSetChanged()
        }
        page++
    }

    // page is not changed here. A refresh restarts at 1, while load-more asks again for the same
    // page.
    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }
}
