/*
 * Backs the FFriendFindView with two HttpUtils requests: a paged user list for a latitude and
 * longitude, and a follow action for one user. Failure codes tell them apart, with 0 for the list
 * and 1 for the follow.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FFriendFindView

class FFriendFindPresenter(view: FFriendFindView?) : BasePresenter<FFriendFindView>(view) {

    /**
     * Latitude and longitude are nullable and are passed on to findUserList unchanged.
     */
    fun findUserList(page: Int, latitude: String?, longitude: String?) {
        register(HttpUtils.getInstance().findUserList(object : OnResultListener<ResultBean<MutableList<FriendBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<FriendBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page, latitude, longitude))
    }

    fun userFollow(userId: String) {
        register(HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Unlike the list request, this callback passes the whole ResultBean to the view
                // rather than result.data, since the data type is star-projected.
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, userId))
    }
}
