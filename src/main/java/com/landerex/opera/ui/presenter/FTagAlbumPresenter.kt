/*
 * Presenter that asks HttpUtils for the index album list in a single request with no arguments and
 * forwards the outcome to its view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FTagAlbumView

class FTagAlbumPresenter(mView: FTagAlbumView?) : BasePresenter<FTagAlbumView>(mView) {

    fun getIndexAlbum() {
        register(
            HttpUtils.getInstance().getIndexAlbum(
                object : OnResultListener<ResultBean<List<AlbumBean>>> {
                    override fun onSuccess(result: ResultBean<List<AlbumBean>>) {
                        // The view gets the List<AlbumBean> from result.data, and failures go to
                        // onFailed with code 0, the only code this presenter uses.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }
            )
        )
    }
}
