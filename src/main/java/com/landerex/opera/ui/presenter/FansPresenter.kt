/*
 * Loads pages of a user's followers and follows a user, sending outcomes to FansView. The follower
 * list goes to onSuccess, while the follow response is passed to onSuccess as the whole
 * ResultBean. Failures come back as code 0 for the list and 1 for the follow.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FansView

class FansPresenter(mView: FansView?) : BasePresenter<FansView>(mView) {
    /**
     * Takes page before userId, the reverse of the order in which they are passed to
     * HttpUtils.getUserFans.
     */
    fun getFans(page: Int, userId: String) {
        register(
            HttpUtils.getInstance().getUserFans(object : OnResultListener<ResultBean<List<FriendBean>>> {
                override fun onSuccess(result: ResultBean<List<FriendBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, userId, page)
        )
    }

    /**
     * 用户关注
     *
     * @param userId
     */
    fun userFollow(userId: String) {
        register(HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Same follow call and failure code 1 as FUserMessagePresenter.userFollow, so both
                // views handle it the same way.
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, userId))
    }
}
