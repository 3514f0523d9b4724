/*
 * Backs a screen of mention messages with two independent requests: one page of MessageAtBean
 * entries and the details of a single clip. Both pass result.data to the view's onSuccess, which
 * the view tells apart by overload, a list versus one ClipBean. Failures are told apart by code, 0
 * for the list and 1 for the clip, and both requests register their handle with BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.MessageAtBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageAtView

class FMessageAtPresenter(mView: FMessageAtView?) : BasePresenter<FMessageAtView>(mView) {

    /**
     * 艾特列表
     */
    fun getMessageAt(page: Int) {
        val messageAt =
            HttpUtils.getInstance().getMessageAt(object : OnResultListener<ResultBean<List<MessageAtBean>>> {
                override fun onSuccess(result: ResultBean<List<MessageAtBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, page)

        register(messageAt)
    }

    /**
     * 视频信息
     */
    fun getClipInfo(clipId: String) {
        // Returns a single ClipBean, which is why this call resolves to a different onSuccess
        // overload than the mention list does.
        val clipInfo = HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, clipId)
        register(clipInfo)
    }
}
