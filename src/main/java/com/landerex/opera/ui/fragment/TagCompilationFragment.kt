/*
 * Builds a two-part screen. An index request (getIndexGuess) fills the top list and an activity
 * marquee, then starts paged loading of recommendations into a second list. The IndexBean
 * onSuccess resets page to 1 and requests page 1. The List onSuccess either builds the recommend
 * adapter when page is 1 or appends to it for later pages. Pull-up increments page before each
 * request, so page always holds the page last asked for. Both lists refuse their own vertical
 * scrolling, so the outer SpringView scrolls the whole screen.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.CompilationAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.IndexBean
import com.landerex.opera.bean.RecommendBean
import com.landerex.opera.ui.presenter.FTagCompilationPresenter
import com.landerex.opera.ui.view.FTagCompilationView
import com.landerex.widget.StatusLayout
import com.sunfusheng.marqueeview.MarqueeView
import kotlinx.android.synthetic.main.fragment_tag_compilation.*

class TagCompilationFragment : BaseFragment<FTagCompilationPresenter>(), FTagCompilationView {
    // Page last requested: 1 means the recommend list is rebuilt, and any larger value appends.
    // For example, after a refresh page is 1, and two pull-ups then request 2 and 3.
    private var page: Int = 1
    private lateinit var compilationAdapter: CompilationAdapter
    private lateinit var recommendAdapter: CompilationAdapter
    // Backing list shared with recommendAdapter, so adding to it and notifying updates the rows
    // without a new adapter.
    private lateinit var recommends: ArrayList<RecommendBean>
    // Holds the latest index result, which the top list's click handler reads opera_id from.
    private lateinit var data: IndexBean

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.getIndexGuess()
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                mPresenter.getIndexGuess()
            }

            override fun onLoadmore() {
                // The pre-increment keeps the field and the request equal: page 1 becomes 2, and
                // page 2 is requested.
                mPresenter.getIndexRecommend(++page)
            }
        })
        //滚动监听
        mv_activity.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, textView: TextView?) {
            }
        })
        //防止抢夺焦点
        rv_content.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_content.isNestedScrollingEnabled = false
        rv_content.setHasFixedSize(true)
        rv_content.isFocusable = false

        // Same setup for the recommendation list, so both lists scroll together with the outer
        // view.
        rv_opera.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_opera.isNestedScrollingEnabled = false
        rv_opera.setHasFixedSize(true)
        rv_opera.isFocusable = false
    }

    override fun init() {
        mPresenter.getIndexGuess()
    }

    override fun initPresenter() {
        mPresenter = FTagCompilationPresenter(this)
    }

    override fun onSuccess(result: IndexBean) {
        data = result
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)

        compilationAdapter = CompilationAdapter(data.recommends)
        compilationAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                JumpUtils.startVideoDetails(activity as Context, data.recommends[position].opera_id)
            }
        })

        // With no activities the marquee row is hidden. Otherwise each activity_title becomes one
        // marquee line.
        if (data.activisties.size == 0)
            ll_activity.visibility = View.GONE
        else {
            ll_activity.visibility = View.VISIBLE
            val tips = mutableListOf<String>()
            for (bean in data.activisties)
                tips.add(bean.activity_title)
            mv_activity.startWithList(tips)
        }


        rv_content.adapter = compilationAdapter

        // Paging restarts after each index load, so a refresh reloads recommendations from page 1
        // and the list callback takes the rebuild branch.
        page = 1
        mPresenter.getIndexRecommend(page)
    }

    override fun onSuccess(result: List<RecommendBean>) {
        sv_content.onFinishFreshAndLoad()
        if (page == 1) {
            // The received list itself becomes the backing list that later pages are added to.
            recommends = result as ArrayList<RecommendBean>
            recommendAdapter = CompilationAdapter(recommends)
            recommendAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    JumpUtils.startVideoDetails(activity as Context, recommends[position].opera_id)
                }
            })
            rv_opera.adapter = recommendAdapter
        } else {
            // Later pages extend the existing list in place, and notifyDataSetChanged redraws the
            // rows.
            recommends.addAll(result)
            recommendAdapter.notifyDataSetChanged()
        }
    }

    // This callback ends the spring animation and shows the error layout, whose retry calls
    // getIndexGuess again.
    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag_compilation
    }
}
