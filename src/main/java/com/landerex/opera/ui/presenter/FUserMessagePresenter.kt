/*
 * Loads a user's profile and follows that user, reporting each result to FUserMessageView.
 * getUserMessage passes result.data, a UserBean, to onSuccess. userFollow passes the whole
 * ResultBean instead, so the view tells the two successes apart by argument type. Each request is
 * handed to register from BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FUserMessageView

class FUserMessagePresenter(mView: FUserMessageView?) : BasePresenter<FUserMessageView>(mView) {
    fun getUserMessage(userId: String) {
        register(
            HttpUtils.getInstance().getUserMessage(object : OnResultListener<ResultBean<UserBean>> {
                override fun onSuccess(result: ResultBean<UserBean>) {
                    // Failure code 0 is the profile load and 1 is the follow.
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, userId)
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
                // This is the only result in this presenter passed whole, so unlike
                // FUserDynamicPresenter it carries no tag.
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, userId))
    }
}
