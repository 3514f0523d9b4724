/*
 * Shows a paged list of an album's items with pull-to-refresh and load-more. init starts the first
 * request, the presenter reports back through onSuccess or onFailed, and the refresh, load-more
 * and error-retry callbacks in initUI re-request through the same presenter call. The shared page
 * counter drives everything: a request for page 1 rebuilds the list and adapter, any later page
 * appends to them, and each success advances the counter. The type argument decides whether a
 * tapped row opens video or audio details.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.os.Bundle
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.AlbumAudioAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.OperaBean
import com.landerex.opera.ui.presenter.FAlbumListPresenter
import com.landerex.opera.ui.view.FAlbumListView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_album_list.*

class AlbumListFragment : BaseFragment<FAlbumListPresenter>(), FAlbumListView {

    companion object {
        /**
         * Packs the album id under "jumpData" and the type under "type", which init reads back
         * with these same keys.
         */
        fun newInstance(albumId: String, type: Int): AlbumListFragment {
            val bundle = Bundle()
            bundle.putString("jumpData", albumId)
            bundle.putInt("type", type)
            val fragment = AlbumListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Next page to request. It starts at 1, is reset to 1 on refresh or retry, and goes up by one
    // after each successful load.
    private var page: Int = 1

    private lateinit var albumId: String
    private lateinit var data: ArrayList<OperaBean>
    private lateinit var albumAudioAdapter: AlbumAudioAdapter
    // init overwrites this from the arguments and uses 2 when no "type" was stored, so the initial
    // 1 only applies until init runs.
    private var type: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_album_list
    }

    override fun initUI() {
        /**
         * description:刷新失败、无数据点击事件
         */
        sl_content.setOnErrorClickListener {
            // Retrying from the error or empty state starts again from page 1, so onSuccess
            // rebuilds the adapter instead of appending.
            page = 1
            mPresenter.getAlbumOpera(albumId, page)
        }

        /* 设置刷新控件样式 */
        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))

        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getAlbumOpera(albumId, page)
            }

            // Load-more sends the current counter without changing it, because onSuccess has
            // already moved it to the next page.
            override fun onLoadmore() {
                mPresenter.getAlbumOpera(albumId, page)
            }
        })
    }

    override fun init() {
        albumId = arguments!!.getString("jumpData")
        type = arguments!!.getInt("type", 2)
        mPresenter.getAlbumOpera(albumId, page)
    }

    override fun initPresenter() {
        mPresenter = FAlbumListPresenter(this)
    }

    override fun onSuccess(result: List<OperaBean>) {
        sv_content.onFinishFreshAndLoad()
        // The footer stays enabled only when a full page of 20 came back. For example, a page of 7
        // items is taken as the last page, so load-more turns off.
        sv_content.setEnableFooter(result.size == 20) //设置footer动画使能

        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)

        // Page 1 replaces the list and creates a new adapter, so a refresh drops items loaded
        // before it.
        if (page == 1) {
            data = result as ArrayList<OperaBean>
            albumAudioAdapter = AlbumAudioAdapter(data)
            albumAudioAdapter.setOnItemClickListener { view, position ->
                when (view.id) {
                    // A tap on the rl_video view always opens video details, whatever the type.
                    R.id.rl_video -> JumpUtils.startVideoDetails(activity as Context, data[position].id)
                    else ->
                        when (type) {
                            // Other taps depend on type: 1 opens video details, 2 opens audio
                            // details, and any other value does nothing.
                            1 -> JumpUtils.startVideoDetails(activity as Context, data[position].id)
                            2 -> JumpUtils.startAudioDetails(activity as Context, data[position].id)
                        }
                }
            }

            rv_content.setAdapter(albumAudioAdapter)
            //空数据页面
            if (result.isEmpty())
                // An empty first page overrides the content state with the empty state.
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
        } else {
            // Later pages go into the same list the adapter holds, so a notify is enough to show
            // them.
            data.addAll(result)
            albumAudioAdapter.notifyDataSetChanged()
        }

        // Shows the total loaded so far. For example, a full first page of 20 followed by a page
        // of 7 displays "(共27条)".
        tv_count.text = "(共${data.size}条)"

        // The counter only advances on success, so a failed load-more retries the same page.
        page++
    }

    // A failure stops the refresh or load animations and shows the error state, even when a list
    // is already on screen. The counter is left unchanged.
    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }
}
