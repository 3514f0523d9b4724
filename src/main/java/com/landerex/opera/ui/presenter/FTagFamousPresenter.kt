/*
 * Presenter that fetches one page of artists as a List<FamousBean> from HttpUtils and forwards it
 * to its view. The page number is passed through unchanged.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.FamousBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FTagFamousView

class FTagFamousPresenter(mView: FTagFamousView?) : BasePresenter<FTagFamousView>(mView) {

    /**
     * One page of artists; page starts at 1.
     */
    fun getIndexArtist(page: Int) {
        register(
            HttpUtils.getInstance().getIndexArtist(
                object : OnResultListener<ResultBean<List<FamousBean>>> {
                    override fun onSuccess(result: ResultBean<List<FamousBean>>) {
                        // Only result.data reaches the view, and on failure the message goes to
                        // onFailed with code 0.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, page
            )
        )
    }
}
