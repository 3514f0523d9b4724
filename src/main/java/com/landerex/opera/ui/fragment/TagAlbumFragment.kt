/*
 * Shows a list of albums loaded through FTagAlbumPresenter, with pull-to-refresh and a retry on
 * the error screen. The initial load in init, the refresh header and the error-retry click all
 * call mPresenter.getIndexAlbum(), and mPresenter is built in initPresenter. The presenter answers
 * through onSuccess or onFailed. Both end the SpringView refresh and switch the StatusLayout to
 * content or error.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.AlbumAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.ui.presenter.FTagAlbumPresenter
import com.landerex.opera.ui.view.FTagAlbumView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_tag_album.*

class TagAlbumFragment : BaseFragment<FTagAlbumPresenter>(), FTagAlbumView {
    private lateinit var albumAdapter: AlbumAdapter

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter.getIndexAlbum()
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                mPresenter.getIndexAlbum()
            }

            override fun onLoadmore() {
            }
        })
    }

    override fun init() {
        mPresenter.getIndexAlbum()
    }

    override fun initPresenter() {
        mPresenter = FTagAlbumPresenter(this)
    }

    override fun onSuccess(result: List<AlbumBean>) {
        sv_content.onFinishFreshAndLoad()
        // A new adapter is built on every success, so a refresh replaces the whole list instead of
        // appending to it.
        albumAdapter = AlbumAdapter(result)
        albumAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The click handler captures this call's result, so position indexes the same list
                // the adapter shows.
                JumpUtils.startAlbumDetails(activity as Context, result[position])
            }
        })
        rv_content.adapter = albumAdapter
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
    }

    override fun onFailed(code: Int, message: String?) {
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        sv_content.onFinishFreshAndLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag_album
    }
}
