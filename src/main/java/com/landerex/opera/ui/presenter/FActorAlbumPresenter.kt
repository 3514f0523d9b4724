/*
 * Loads one artist's albums a page at a time through HttpUtils, passes the request to register(),
 * and reports to FActorAlbumView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FActorAlbumView

class FActorAlbumPresenter(mView: FActorAlbumView?) : BasePresenter<FActorAlbumView>(mView) {

    /**
     * artistId and page are forwarded without checks. Success passes result.data as it is, with no
     * null replacement, and failure reports code 0.
     */
    fun getArtistAlbum(artistId: String, page: Int) {
        register(HttpUtils.getInstance()
                .getArtistAlbum(object : OnResultListener<ResultBean<List<AlbumBean>>> {
                    override fun onSuccess(result: ResultBean<List<AlbumBean>>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, artistId, page))
    }
}
