/*
 * Shows a paged list of one artist's works, and a tap opens the video details screen for that
 * item's opera_id. The artist id comes from the "jumpData" argument set by newInstance. Page
 * starts at 1 and only goes up after a successful load. Page 1 builds a new adapter over the
 * result list, and later pages are appended to it. Refresh resets to page 1. The error-retry tap
 * instead asks again for whatever page is current.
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
import com.landerex.opera.adapter.ActorWorksAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.OperaBean
import com.landerex.opera.ui.presenter.FActorWorksPresenter
import com.landerex.opera.ui.view.FActorWorksView
import com.landerex.widget.StatusLayout

import kotlinx.android.synthetic.main.fragment_actor_works.*

class ActorWorksFragment : BaseFragment<FActorWorksPresenter>(), FActorWorksView {

    override fun getLayoutId(): Int = R.layout.fragment_actor_works

    // Set in init from the arguments, and reused for every request.
    private lateinit var artistId: String

    // The next page to request. Only onSuccess advances it, so a failed request leaves it
    // unchanged for the retry.
    private var page = 1

    private lateinit var actorWorksAdapter: ActorWorksAdapter

    // Shared with the adapter, so adding to it and calling notifyDataSetChanged shows appended
    // pages.
    private lateinit var data: ArrayList<OperaBean>

    override fun onSuccess(result: List<OperaBean>) {
        sv_content.onFinishFreshAndLoad()
        // a full page of 20 items means more may follow
        sv_content.setEnableFooter(result.size == 20)
        // This runs before the empty check below, so an empty first page ends empty instead of
        // showing content.
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            // Expects an ArrayList from the presenter, because later pages are appended to this
            // same object.
            data = result as ArrayList
            actorWorksAdapter = ActorWorksAdapter(data)
            actorWorksAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // Opens details by the tapped item's opera_id, read from the current list at
                    // tap time.
                    JumpUtils.startVideoDetails(activity as Context, data[position].opera_id)
                }
            })
            rv_content.adapter = actorWorksAdapter
            if (result.isEmpty()) sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
        } else {
            data.addAll(result)
            // Pages after the first are appended to the shared list instead of replacing it.
            actorWorksAdapter.notifyDataSetChanged()
        }
        // After page 1 loads, page becomes 2, so the next load-more or retry requests page 2.
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                // Page is not reset here. After a failed load-more of page 3, page is still 3, so
                // the retry asks for page 3 again and appends it.
                mPresenter.getArtistOpera(artistId, page)
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.footer = DefaultFooter(activity)
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onLoadmore() {
                mPresenter.getArtistOpera(artistId, page)
            }
            override fun onRefresh() {
                page = 1
                mPresenter.getArtistOpera(artistId, page)
            }
        })
    }

    override fun init() {
        // Requires creation through newInstance. Without arguments the !! throws.
        artistId = arguments!!.getString("jumpData")
        mPresenter.getArtistOpera(artistId, page)

    }

    override fun initPresenter() {
        mPresenter = FActorWorksPresenter(this)

    }


    companion object {
        /**
         * Stores the artist id under "jumpData", where init reads it back.
         */
        fun newInstance(artistId: String): ActorWorksFragment{
            val fragment = ActorWorksFragment()
            val b = Bundle()
            b.putString("jumpData", artistId)
            fragment.arguments = b
            return fragment
        }
    }


}
