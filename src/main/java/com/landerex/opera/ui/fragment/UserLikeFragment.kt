/*
 * Shows one user's liked clips as a paged list with pull-to-refresh and load-more. The list is
 * fetched from the presenter one page at a time, and results come back through onSuccess or
 * onFailed. The page field is shared by every request path. A first-page result replaces the list
 * and builds a new adapter, a later page is appended to it, and each success advances the page.
 * The listeners read userId, which is set only in init.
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
import com.landerex.opera.ui.presenter.FUserLikePresenter
import com.landerex.opera.ui.view.FUserLikeView
import com.landerex.opera.utils.ClipUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_my_like.*

class UserLikeFragment : BaseFragment<FUserLikePresenter>(), FUserLikeView {
    // Next page to request. It is reset to 1 on refresh and advanced only after a success, so a
    // failed load-more asks for the same page again.
    private var page = 1
    private lateinit var userId: String
    // The adapter and the click listener both use this list, so appended clips show up in both.
    private lateinit var data: ArrayList<ClipBean>
    private lateinit var worksAdapter: WorksAdapter
    override fun onSuccess(result: List<ClipBean>) {
        sv_content.onFinishFreshAndLoad()
        // a full page holds 20 clips; a shorter one means there is nothing more to load
        sv_content.setEnableFooter(result.size == 20)
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            // Requires the presenter to deliver an ArrayList; any other List type throws
            // ClassCastException here.
            data = result as ArrayList<ClipBean>
            worksAdapter = WorksAdapter(data)
            worksAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The whole loaded list goes to ClipUtils, so the video list can open at the
                    // tapped position.
                    ClipUtils.getInstance().setData(data)
                    JumpUtils.startVideoList(activity as Context, position)
                }
            })
            rv_content.setAdapter(worksAdapter)
            // An empty first page replaces the content state set above with the empty view.
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            }
        } else {
            // For example, a second full page grows the list from 20 to 40 clips, and the adapter
            // redraws all of them.
            data.addAll(result)
            worksAdapter.notifyDataSetChanged()
        }
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        // Ends the refresh or load spinner; page is left unchanged for the retry.
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_like
    }

    override fun init() {
        // Both !! throw if the fragment was not created through newInstance.
        userId = arguments!!.getString(JumpUtils.JUMP_DATA)!!
        mPresenter.getUserClips(userId, page)
    }

    override fun refreshData() {
        // Any exception is swallowed, including reading userId before init has set it.
        try {
            page = 1
            mPresenter.getUserClips(userId, page)
        } catch (e: Exception) {

        }
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                // Retries the current page rather than page 1.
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
                mPresenter.getUserClips(userId, page)
            }

        })
    }

    override fun initPresenter() {
        mPresenter = FUserLikePresenter(this)
    }

    companion object {
        /**
         * Stores the id under JUMP_DATA, which init reads back.
         */
        fun newInstance(userId: String): UserLikeFragment {
            val fragment = UserLikeFragment()
            val bundle = Bundle()
            bundle.putString(JumpUtils.JUMP_DATA, userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
