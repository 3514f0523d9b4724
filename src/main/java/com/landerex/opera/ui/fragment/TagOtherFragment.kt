/*
 * Shows a paged list of OtherBean items for one tab, fetched through FTagOtherPresenter by tab id,
 * type and page, with pull-to-refresh, load-more and StatusLayout states. newInstance stores the
 * tab id and type in the arguments, and init reads them back before the first request, so the
 * fragment must be created with those arguments. Every request reuses the same tabId, type and
 * page fields. The page counter advances only after a successful response. Tapping a row opens
 * video details for its opera_id.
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
import com.landerex.opera.adapter.OtherAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.OtherBean
import com.landerex.opera.ui.presenter.FTagOtherPresenter
import com.landerex.opera.ui.view.FTagOtherView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_tag_other.*

class TagOtherFragment : BaseFragment<FTagOtherPresenter> (), FTagOtherView{

    // Filled in init from the arguments; initUI's listeners read it only when they fire, so they
    // rely on init having run first.
    private lateinit var tabId: String
    private var type: Int = 0
    private lateinit var data: ArrayList<OtherBean>
    private lateinit var otherAdapter: OtherAdapter
    private var page = 1

    override fun initUI() {

        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                mPresenter.getTabList(tabId, type, page)
            }
        })

        sv_content.header = DefaultHeader(activity)
        // Unlike the famous list, this screen sets a footer explicitly for load-more.
        sv_content.footer = DefaultFooter(activity)
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onLoadmore() {
                mPresenter.getTabList(tabId, type, page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getTabList(tabId, type, page)
            }
        })

    }

    override fun init() {
        // Keys must match those written by newInstance; arguments!! throws if the fragment was
        // created without arguments.
        tabId = arguments!!.getString("jumpData")
        type  = arguments!!.getInt("type", 0)
        mPresenter.getTabList(tabId, type, page)
    }

    override fun initPresenter() {
        mPresenter = FTagOtherPresenter(this)
    }

    override fun onSuccess(result: List<OtherBean>) {
        sv_content.onFinishFreshAndLoad()
        // The footer is enabled only when exactly 20 rows arrive; any shorter page is treated as
        // the end of the list.
        sv_content.isEnableFooter = result.size == 20
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        // A first page or refresh rebuilds the list and adapter; later pages append in place and
        // notify the adapter.
        if (page == 1){
            data = result as ArrayList<OtherBean>
            otherAdapter = OtherAdapter(data)
            otherAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, index: Int) {
                    // Looks up the tapped row in data at click time, so the lookup covers every
                    // appended page.
                    JumpUtils.startVideoDetails(activity as Context, data[index].opera_id)
                }
            })
            rv_content.adapter = otherAdapter
            if (result.isEmpty()){
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        }else{
            data.addAll(result)
            otherAdapter.notifyDataSetChanged()
        }
        // Moves to the next page after either branch, so the next load-more asks for page + 1.
        page++

    }

    override fun onFailed(code: Int, message: String?) {
        // page is not advanced here, so tapping the error view requests the failed page again.
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag_other
    }

    companion object {
        /**
         * Packs tabId under "jumpData" and type under "type", the keys init reads.
         */
        fun newInstance(tabId: String, type: Int): TagOtherFragment {
            val fragment = TagOtherFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", tabId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }
}
