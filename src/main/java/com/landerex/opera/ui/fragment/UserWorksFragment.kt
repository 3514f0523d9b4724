/*
 * Shows one user's own clips as a paged list, following the same request and page flow as the
 * liked-clips screen. The presenter returns each page through onSuccess or onFailed, and the
 * shared page counter decides whether a result replaces or extends the list. Here the load-more
 * footer stays enabled for any non-empty page, and an error retry restarts from page 1.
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
import com.landerex.opera.adapter.WorksAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.ui.presenter.FUserWorksPresenter
import com.landerex.opera.ui.view.FUserWorksView
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_user_works.*

class UserWorksFragment : BaseFragment<FUserWorksPresenter>(), FUserWorksView {
    // Advanced only on success, so a failed load-more requests the same page again.
    private var page = 1
    private lateinit var userId: String
    private lateinit var data: ArrayList<ClipBean>
    private lateinit var worksAdapter: WorksAdapter
    override fun onSuccess(result: List<ClipBean>) {
        sv_content.onFinishFreshAndLoad()
        // A page of 5 clips keeps load-more on; only an empty reply turns it off, which costs one
        // extra request.
        sv_content.setEnableFooter(result.isNotEmpty())
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            // Requires an ArrayList from the presenter; any other List type throws
            // ClassCastException.
            data = result as ArrayList<ClipBean>
            worksAdapter = WorksAdapter(data)
            worksAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The click reads the current list, so it also includes clips appended later.
                    ClipUtils.getInstance().setData(data)
                    JumpUtils.startVideoList(activity as Context, position)
                }
            })
            rv_works.setAdapter(worksAdapter)
            // An empty first page replaces the content state with the empty view.
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        } else {
            // Later pages append, and the whole adapter is redrawn.
            data.addAll(result)
            worksAdapter.notifyDataSetChanged()
        }
        // Runs on both branches, so the next load-more asks for the following page.
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_works
    }

    override fun init() {
        // Throws if the fragment was not created through newInstance.
        userId = arguments!!.getString(JumpUtils.JUMP_DATA)!!
        mPresenter.getUserClips(userId, page)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                // Reset so that the retry rebuilds the list from the first page.
                page = 1
                mPresenter.getUserClips(userId, page)
            }
        })
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getUserClips(userId, page)
            }

            override fun onLoadmore() {
                // Uses the page already advanced by the last success.
                mPresenter.getUserClips(userId, page)
            }

        })
    }

    override fun initPresenter() {
        mPresenter = FUserWorksPresenter(this)
    }

    companion object {
        fun newInstance(userId: String): UserWorksFragment {
            val fragment = UserWorksFragment()
            val bundle = Bundle()
            bundle.putString(JumpUtils.JUMP_DATA, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
