/*
 * Serves the album screen with two HttpUtils requests, loading album details and collecting an
 * album, both answered through the AlbumView. Failure codes keep them apart, 0 for details and 1
 * for collecting. On success the details request passes the AlbumBean, while collecting passes the
 * whole ResultBean.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AlbumView
import com.landerex.opera.utils.SPUtils

class AlbumPresenter(mView: AlbumView?) : BasePresenter<AlbumView>(mView) {
    fun getAlbumInfo(albumId: String) {
        // Album details are requested for the currently stored user
        HttpUtils.getInstance().getAlbumInfo(object : OnResultListener<ResultBean<AlbumBean>> {
            override fun onSuccess(result: ResultBean<AlbumBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }

        }, albumId, SPUtils.getInstance().userId)
    }

    /**
     * Collecting an album sends only its id along with the listener.
     */
    fun albumCollection(albumId: String) {
        HttpUtils.getInstance().albumCollection(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1,msg)
            }

        }, albumId)
    }
}
