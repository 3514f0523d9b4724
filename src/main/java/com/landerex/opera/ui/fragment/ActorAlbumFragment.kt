/*
 * Shows a paged list of one artist's albums and opens the album details screen on a tap. The
 * artist id comes from the "jumpData" argument that newInstance stores. The page counter starts at
 * 1 and only goes up after a successful load. The first page builds a new adapter over the result
 * list, and later pages are appended to that same list. Pull-to-refresh and the error-retry tap
 * both reset to page 1.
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
import com.landerex.opera.adapter.ActorAlbumAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.ui.presenter.FActorAlbumPresenter
import com.landerex.opera.ui.view.FActorAlbumView
import com.landerex.widget.StatusLayout

import kotlinx.android.synthetic.main.fragment_actor_album.*

class ActorAlbumFragment : BaseFragment<FActorAlbumPresenter>(), FActorAlbumView {

    override fun getLayoutId(): Int = R.layout.fragment_actor_album

    // Set in init from the arguments, and reused for every page request.
    private lateinit var artistId: String

    // The next page to request. It only goes up in onSuccess, so a failed load-more asks for the
    // same page again.
    private var page = 1

    private lateinit var actorAlbumAdapter: ActorAlbumAdapter

    // The same list object the adapter holds, so appending to it and calling notifyDataSetChanged
    // shows the new rows.
    private lateinit var data: ArrayList<AlbumBean>

    override fun onSuccess(result: List<AlbumBean>) {
        sv_content.onFinishFreshAndLoad()
        // a full page of 20 items means more may follow
        sv_content.setEnableFooter(result.size == 20)
        // This runs before the empty check below, so an empty first page ends empty instead of
        // showing content.
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
        if (page == 1) {
            // Expects the presenter to deliver an ArrayList. That list is then shared with the
            // adapter and extended by later pages.
            data = result as ArrayList
            actorAlbumAdapter = ActorAlbumAdapter(data)
            actorAlbumAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // Reads the data field at tap time, so the position maps into the current
                    // list.
                    JumpUtils.startAlbumDetails(activity as Context, data[position])
                }
            })
            rv_content.adapter = actorAlbumAdapter
            if (result.isEmpty()) sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
        } else {
            // Pages after the first are appended to the shared list instead of replacing it.
            data.addAll(result)
            actorAlbumAdapter.notifyDataSetChanged()
        }
        // After page 1 loads, page becomes 2, so the next load-more requests page 2.
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        // Page is not advanced, so the next request repeats the failed page.
        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)
    }

    override fun initUI() {
        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                // Retry starts over from the first page, which rebuilds the adapter on success.
                page = 1
                mPresenter.getArtistAlbum(artistId, page)
            }
        })
        sv_content.header = DefaultHeader(activity)
        sv_content.footer = DefaultFooter(activity)
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onLoadmore() {
                mPresenter.getArtistAlbum(artistId, page)
            }
            override fun onRefresh() {
                page = 1
                mPresenter.getArtistAlbum(artistId, page)
            }
        })
    }

    override fun init() {
        // Requires that the fragment was created through newInstance. Without arguments the !!
        // throws.
        artistId = arguments!!.getString("jumpData")
        mPresenter.getArtistAlbum(artistId, page)

    }

    override fun initPresenter() {
        mPresenter = FActorAlbumPresenter(this)

    }


    companion object {
        /**
         * Stores the artist id under "jumpData", where init reads it back.
         */
        fun newInstance(artistId: String): ActorAlbumFragment {
            val fragment = ActorAlbumFragment()
            val b = Bundle()
            b.putString("jumpData", artistId)
            fragment.arguments = b
            return fragment
        }
    }


}
