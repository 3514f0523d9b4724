/*
 * Shows a combined search result page with up to three blocks: the first matching user, a grid of
 * operas and a grid of clips. The keyword arrives through the fragment arguments, and init sends
 * it to the presenter. The presenter answers through onSuccess with a SearchBean, which rebuilds
 * every block, or through onFailed. refreshData reruns the search with a new keyword, and a
 * ResultBean success reruns it with the stored keyword. The grids do not scroll by themselves, and
 * their "more" labels ask the hosting SearchActivity to move to another index.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.adapter.SearchOperaAdapter
import com.landerex.opera.adapter.SearchVideoAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.ui.activity.SearchActivity
import com.landerex.opera.ui.presenter.FSearchComprePresenter
import com.landerex.opera.ui.view.FSearchCompreView
import com.landerex.opera.utils.ClipUtils
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_search_compre.*

class SearchCompreFragment : BaseFragment<FSearchComprePresenter>(), FSearchCompreView {

    companion object {
        /**
         * A blank keyword is stored as an empty string, so the "jumpData" argument is always
         * present and init reads a non-null value.
         */
        fun newInstance(keyword: String): SearchCompreFragment {
            val searchCompreFragment = SearchCompreFragment()
            val bundle = Bundle()
            if (StringUtils.isBlank(keyword)) {
                bundle.putString("jumpData", "")

            } else {
                bundle.putString("jumpData", keyword)
            }
            searchCompreFragment.arguments = bundle
            return searchCompreFragment
        }
    }

    // Holds the last keyword sent to the presenter; onSuccess(ResultBean) reuses it to repeat the
    // search.
    private var keyword: String = ""

    fun refreshData(key: String) {
        keyword = key
        mPresenter.searchIndex(keyword)
    }

    override fun initUI() {
        // Both grids have two columns and refuse vertical scrolling, with nested scrolling and
        // focus turned off, so scrolling is left to the views that contain them.
        rv_opera.setLayoutManager(object : GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        rv_opera.isNestedScrollingEnabled = false
        rv_opera.setHasFixedSize(true)
        rv_opera.isFocusable = false
        rv_video.setLayoutManager(object : GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        rv_video.isNestedScrollingEnabled = false
        rv_video.setHasFixedSize(true)
        rv_video.isFocusable = false

        // The "more" labels only ask the host to move to index 2 for operas and 1 for clips; the
        // cast throws ClassCastException unless this fragment sits inside a SearchActivity.
        tv_opera_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                (activity as SearchActivity).scrollToIndex(2)
            }
        })
        tv_video_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                (activity as SearchActivity).scrollToIndex(1)
            }
        })
        tv_user_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The follow label only reacts for logged-out users, sending them to login; for a
                // logged-in user the click does nothing here.
                if (!SPUtils.getInstance().isLogin) {
                    JumpUtils.startLogin(activity as Context)

                }
            }
        })
    }

    override fun init() {
        // Relies on arguments set by newInstance; the !! throws if the fragment was created
        // another way.
        keyword = arguments!!.getString("jumpData")
        mPresenter.searchIndex(keyword)
    }

    override fun initPresenter() {
        mPresenter = FSearchComprePresenter(this)
    }


    override fun onSuccess(result: SearchBean) {
        // Only the first user in the list is shown; a null or empty list hides the whole user
        // block.
        if (result.user_list == null || result.user_list.size == 0) {
            ll_user.visibility=View.GONE
            CommonUtils.print("数据为空")
        } else {
            ll_user.visibility=View.VISIBLE
            tv_user_name.text = result.user_list[0].nickname
            tv_user_des.text = result.user_list[0].signature
            ImageUtils.loadHeader(img_user_header, result.user_list[0].headimg_url, activity)
            img_user_header.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // The listener captures this response, so it opens the first user of the
                    // latest result that reached this branch.
                    JumpUtils.startUserCenter(activity as Context,result.user_list[0].id)
                }

            })
        }


        // Each grid block and its paired vv_ view are hidden together when the list is empty;
        // otherwise each response attaches a new adapter in place of the old one.
        if (result.opera_list.isEmpty()) {
            ll_opera.visibility=View.GONE
            vv_opera.visibility=View.GONE

        } else {
            ll_opera.visibility=View.VISIBLE
            vv_opera.visibility=View.VISIBLE

            val searchOperaAdapter = SearchOperaAdapter(result.opera_list)
            searchOperaAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    JumpUtils.startVideoDetails(activity as Context, result.opera_list[position].opera_id)
                }
            })
            rv_opera.adapter = searchOperaAdapter
        }

        if (result.clips_list.isEmpty()) {
            ll_video.visibility=View.GONE
            vv_video.visibility=View.GONE
        } else {
            ll_video.visibility=View.VISIBLE
            vv_video.visibility=View.VISIBLE
            val searchVideoAdapter = SearchVideoAdapter(result.clips_list)
            searchVideoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The whole clip list goes to the ClipUtils singleton before the list screen
                    // starts, so that screen receives only the tapped position and not the clip
                    // itself.
                    ClipUtils.getInstance().setData(result.clips_list)
                    JumpUtils.startVideoList(activity as Context, position)
                }
            })
            rv_video.adapter = searchVideoAdapter
        }

    }

    // Any other successful presenter result triggers a fresh search with the stored keyword, which
    // rebuilds all blocks.
    override fun onSuccess(result: ResultBean<*>) {
        mPresenter.searchIndex(keyword)
    }

    // The blocks keep their previous content; only dismiss() and a toast with the server message
    // run.
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_compre
    }

}
