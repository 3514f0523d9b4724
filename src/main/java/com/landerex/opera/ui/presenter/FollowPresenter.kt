/*
 * Loads one page of a user's follow list and follows a user, passing each HttpUtils request to
 * register and relaying the outcome to FollowView. Failures carry a code that tells the view which
 * request failed: 0 for the list and 1 for the follow action.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FollowView

class FollowPresenter(mView: FollowView?) : BasePresenter<FollowView>(mView) {
    fun getFollows(page: Int, userId: String) {
        register(
            HttpUtils.getInstance().getUserFollow(object : OnResultListener<ResultBean<MutableList<FriendBean>>> {
                override fun onSuccess(result: ResultBean<MutableList<FriendBean>>) {
                    // Only the list inside the response reaches the view, not the ResultBean
                    // wrapper.
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }

            }, userId, page)
        )
    }

    fun userFollow(userId: String) {
        register(
            HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>) {
                    mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(1, msg)
                }

            }, userId)
        )
    }
}
