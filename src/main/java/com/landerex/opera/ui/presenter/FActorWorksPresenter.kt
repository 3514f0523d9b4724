/*
 * Fetches one page of an artist's operas through HttpUtils and reports to the FActorWorksView. On
 * success it passes the result's data list, and on failure it passes code 0 with the message.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.OperaBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FActorWorksView

class FActorWorksPresenter(view: FActorWorksView?) : BasePresenter<FActorWorksView>(view) {

    fun getArtistOpera(artistId: String, page: Int) {
        // The request object returned by getArtistOpera goes to register from BasePresenter before
        // any reply arrives.
        register(HttpUtils.getInstance().getArtistOpera(object : OnResultListener<ResultBean<MutableList<OperaBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<OperaBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }

        }, artistId, page))
    }
}
