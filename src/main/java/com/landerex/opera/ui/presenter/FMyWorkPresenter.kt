/*
 * Requests one page of clips through HttpUtils.getUserClips and hands the resulting ClipBean list
 * to the view. Any failure is reported as code 0 with its message, and each call's returned value
 * goes to register from BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMyWorkView

class FMyWorkPresenter(mView: FMyWorkView?) : BasePresenter<FMyWorkView>(mView) {

    fun getUserClips(page: Int) {
        register(HttpUtils.getInstance().getUserClips(object : OnResultListener<ResultBean<List<ClipBean>>> {
            override fun onSuccess(result: ResultBean<List<ClipBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page))
    }
}
