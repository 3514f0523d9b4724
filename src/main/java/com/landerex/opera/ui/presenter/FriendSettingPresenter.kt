/*
 * Loads follow details for one user, sets a memo name for them and sends a follow shield request,
 * relaying each outcome to FriendSettingView. The integer codes tell the view which action
 * finished. memoName tags both success and failure with 0, and followShield tags both with 1.
 * userFollowDetail delivers its data untagged and fails with 2.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FriendSettingView

class FriendSettingPresenter(mView: FriendSettingView?) : BasePresenter<FriendSettingView>(mView) {

    fun userFollowDetail(user_id: String) {
        register(HttpUtils.getInstance().userFollowDetail(object : OnResultListener<ResultBean<FriendBean>> {
            override fun onSuccess(result: ResultBean<FriendBean>) {
                // Only the FriendBean inside the response is passed on.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(2, msg)
            }

        }, user_id))
    }
    fun memoName(user_id: String,name:String) {
        register(HttpUtils.getInstance().memoName(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }

        }, user_id,name))
    }

    fun followShield(user_id: String) {
        register(HttpUtils.getInstance().followShield(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 1)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }

        }, user_id))
    }
}
