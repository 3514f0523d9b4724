/*
 * Fetches one page of friends through HttpUtils and passes the result's data list to the
 * FFriendView, or code 0 with the message on failure.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FFriendView

class FFriendPresenter(view: FFriendView?) : BasePresenter<FFriendView>(view) {

    fun getFriendList(page: Int) {
        // The page is passed to getFriendList as given, with no range check here.
        register(HttpUtils.getInstance().getFriendList(object : OnResultListener<ResultBean<MutableList<FriendBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<FriendBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page))
    }
}
