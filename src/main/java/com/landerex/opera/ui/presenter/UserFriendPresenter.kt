/*
 * Requests one page of a user's friend list through HttpUtils and hands the list to
 * UserFriendView. On failure it reports the message with code 0.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.UserFriendView

class UserFriendPresenter : BasePresenter<UserFriendView> {
    constructor(mView: UserFriendView?) : super(mView)

    fun getFriendList(page: Int, userId: String) {
        // Arguments after the listener go in the order userId then page, which reverses this
        // method's own parameter order.
        val disposable = HttpUtils.getInstance().getFriendList(object : OnResultListener<ResultBean<List<FriendBean>>> {
            override fun onSuccess(result: ResultBean<List<FriendBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, userId, page)
        register(disposable)
    }
}
