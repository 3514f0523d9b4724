/*
 * Serves the FMainFollowView with three HttpUtils requests: clips from followed users, a paged
 * user list, and a follow action. Clips arrive at onSuccess as a data list and the follow result
 * as a whole ResultBean, while the user list has its own onFriendSuccess. Failures give code 0 for
 * both list requests and 1 for the follow.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.HomeFollowBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMainFollowView
import com.landerex.opera.utils.SPUtils

class FMainFollowPresenter(view: FMainFollowView?) : BasePresenter<FMainFollowView>(view) {
    /**
     * The user id is read from SPUtils when the call is made, not taken from the caller.
     */
    fun getIndexFollow(page: Int) {
        register(HttpUtils.getInstance().getFollowClips(object : OnResultListener<ResultBean<MutableList<HomeFollowBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<HomeFollowBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, SPUtils.getInstance().userId, page))
    }

    fun findUserList(page: Int, latitude: String?, longitude: String?) {
        register(HttpUtils.getInstance().findUserList(object : OnResultListener<ResultBean<MutableList<FriendBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<FriendBean>>) {
                // The separate onFriendSuccess callback keeps this list apart from the clip list,
                // though its failure still uses the shared code 0.
                mView.onFriendSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page, latitude, longitude))
    }

    fun userFollow(userId: String) {
        register(HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, userId))
    }
}
