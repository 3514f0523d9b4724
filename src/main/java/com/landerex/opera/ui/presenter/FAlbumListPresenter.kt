/*
 * Fetches one page of an album's operas through HttpUtils. It passes the result's data list to the
 * FAlbumListView, or code 0 and the message when the request fails.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.OperaBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FAlbumListView

class FAlbumListPresenter(view: FAlbumListView?) : BasePresenter<FAlbumListView>(view) {

    fun getAlbumOpera(albumId: String, page: Int) {
        register(HttpUtils.getInstance().getAlbumOpera(object : OnResultListener<ResultBean<MutableList<OperaBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<OperaBean>>) {
                // Only the data field reaches the view, and no other part of the ResultBean is
                // passed on.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, albumId, page))
    }
}
