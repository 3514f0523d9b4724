/*
 * Shows a paged list of FamousBean items loaded through FTagFamousPresenter, with pull-to-refresh,
 * load-more and a StatusLayout that switches between content, empty and error states. init
 * requests the first page. The presenter answers through onSuccess or onFailed. The page counter
 * moves forward only on success, so refresh, load-more and error retry all reuse the same page
 * field. Tapping a row opens artist details for that row's id.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FamousAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.FamousBean
import com.landerex.opera.ui.presenter.FTagFamousPresenter
import com.landerex.opera.ui.view.FTagFamousView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_tag_famous.*

class TagFamousFragment : BaseFragment<FTagFamousPresenter>(), FTagFamousView {

    private lateinit var data: ArrayList<FamousBean>
    private lateinit var famousAdapter: FamousAdapter
    // Next page to request: starts at 1, is reset to 1 by refresh and is incremented only in
    // onSuccess, so after a failure the same page is requested again.
    private var page = 1

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.getIndexArtist(page)
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onLoadmore() {
                mPresenter.getIndexArtist(page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getIndexArtist(page)
            }
        })
    }

    override fun init() {
        mPresenter.getIndexArtist(page)
    }

    override fun initPresenter() {
        mPresenter = FTagFamousPresenter(this)
    }

    override fun onSuccess(result: List<FamousBean>) {
        sv_content.onFinishFreshAndLoad()
        // Load-more stays available only while a full page of 20 comes back; for example, 20 items
        // enable the footer and 13 disable it, so a short page is treated as the last one.
        sv_content.isEnableFooter = (result.size == 20)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        // Page 1 (first load or refresh) replaces the list and builds a new adapter; later pages
        // append to the list that adapter already holds.
        if (page == 1) {
            data = result as ArrayList<FamousBean>
            famousAdapter = FamousAdapter(data)
            famousAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, index: Int) {
                    // Reads data at tap time, so rows appended by later pages resolve to the right
                    // id.
                    JumpUtils.startArtistDetails(activity as Context, data[index].id)
                }
            })
            rv_content.adapter = famousAdapter
            // Only an empty first page overrides the STATE_CONTENT set above with STATE_EMPTY.
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        } else {
            data.addAll(result)
            famousAdapter.notifyDataSetChanged()
        }
        // Runs after either branch; for example, after page 1 loads, the next load-more asks for
        // page 2.
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        // Stops the refresh or load-more animation; page is left unchanged, so a retry asks for
        // the same page.
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag_famous
    }

}
