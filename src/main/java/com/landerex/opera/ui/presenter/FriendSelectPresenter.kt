package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AtDataBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FriendSelectView

class FriendSelectPresenter(mView: FriendSelectView?) : BasePresenter<FriendSelectView>(mView) {

    /**
     * keyword may be null and is passed on unchanged. Success delivers only result.data through
     * onSuccess, and failure uses code 0.
     */
    fun atUserList(keyword: String?) {
        register(HttpUtils.getInstance().atUserList(object : OnResultListener<ResultBean<AtDataBean>> {
            override fun onSuccess(result: ResultBean<AtDataBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }

        }, keyword))
    }
}
