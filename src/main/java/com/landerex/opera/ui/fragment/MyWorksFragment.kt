/*
 * Shows the user's own clips in a paged list with pull-to-refresh and load-more, asking the
 * presenter for a page and rendering the answer in onSuccess or onFailed. The shared `page`
 * counter drives every request: it is reset to 1 to restart, and after each successful load it
 * moves forward so load-more asks for the next page. A first page builds a fresh adapter over the
 * returned list, while later pages are appended to that same list.
 */
package com.landerex.opera.ui.fragment

import android.content.Context

import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.WorksAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.ui.presenter.FMyWorkPresenter
import com.landerex.opera.ui.view.FMyWorkView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.CommonUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_my_works.*

class MyWorksFragment : BaseFragment<FMyWorkPresenter>(), FMyWorkView {

    private var page = 1
    // Stays true until the first refreshData call, so that call does not repeat the page-1 request
    // init has already made.
    private var isInit = true
    private lateinit var worksAdapter: WorksAdapter
    private lateinit var data: ArrayList<ClipBean>

    override fun initUI() {
        sl_content.setOnErrorClickListener { page = 1;mPresenter.getUserClips(page) }
        sv_content.setHeader(DefaultHeader(activity));sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() { mPresenter.getUserClips(page) }

            override fun onRefresh() { page = 1;mPresenter.getUserClips(page) }
        })
    }

    //首次
    override fun init() {
        CommonUtils.print("init")
        page = 1
        mPresenter.getUserClips(page)
    }

    //刷新
    override fun refreshData() {
        try {
            if (!isInit) {
                page = 1
                CommonUtils.print("refreshData")
                CommonUtils.print(page)
                mPresenter.getUserClips(page)
            }
            isInit = false
        } catch (e: Exception) {
        }
    }

    override fun initPresenter() {
        mPresenter = FMyWorkPresenter(this)
    }

    override fun onSuccess(result: List<ClipBean>) {
        // Load-more stays enabled only when exactly 20 items came back; a shorter page, for
        // example 13 items, is taken as the last one and hides the footer.
        sv_content.onFinishFreshAndLoad(); sv_content.isEnableFooter = result.size == 20
        sl_content.loadingState = StatusLayout.STATE_CONTENT
        if (page == 1) {
            // The returned list itself becomes the backing list, so the later addAll calls grow it
            // in place.
            data = result as ArrayList<ClipBean>
            worksAdapter = WorksAdapter(data)
            worksAdapter.setOnItemClickListener {
                _, i ->
                ClipUtils.getInstance().setData(data)
                JumpUtils.startVideoList(activity as Context, i, 0, 1)
            }
            rv_works.adapter = worksAdapter
            if (result.isEmpty()) sl_content.loadingState = StatusLayout.STATE_EMPTY
        } else {
            data.addAll(result);worksAdapter.notifyDataSetChanged()
        }
        // Runs for both first and later pages, e.g. after page 1 loads, page becomes 2 and the
        // next onLoadmore asks for page 2.
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        // Failure leaves `page` unchanged; the error-click retry resets it to 1 anyway.
        sl_content.loadingState = StatusLayout.STATE_ERROR
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_works
}
