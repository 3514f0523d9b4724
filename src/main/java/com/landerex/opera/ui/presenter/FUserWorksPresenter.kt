package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FUserWorksView

class FUserWorksPresenter(mView: FUserWorksView?) : BasePresenter<FUserWorksView>(mView) {
    /**
     * Fetches page `page` of the clips belonging to userId and hands result.data to
     * FUserWorksView. A failure is reported as code 0 with the message. The request is handed to
     * register from BasePresenter.
     */
    fun getUserClips(userId: String, page: Int) {
        register(
            HttpUtils.getInstance().getUserClips(object : OnResultListener<ResultBean<List<ClipBean>>> {
                override fun onSuccess(result: ResultBean<List<ClipBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, userId, page)
        )
    }
}
