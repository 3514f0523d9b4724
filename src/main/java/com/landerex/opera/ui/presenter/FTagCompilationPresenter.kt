/*
 * Presenter that loads two things for one view: a single IndexBean through getIndexGuess and a
 * paged List<RecommendBean> through getIndexRecommend. Each call hands HttpUtils a listener that
 * forwards to the view, and the request it returns is passed to register.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.IndexBean
import com.landerex.opera.bean.RecommendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FTagCompilationView

class FTagCompilationPresenter(mView: FTagCompilationView?) : BasePresenter<FTagCompilationView>(mView) {

    fun getIndexGuess() {
        register(
            HttpUtils.getInstance().getIndexGuess(
                object : OnResultListener<ResultBean<IndexBean>> {
                    override fun onSuccess(result: ResultBean<IndexBean>) {
                        // The view's onSuccess receives an IndexBean here and a list from the
                        // recommend call, so it sees two payload types from this presenter.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }
            )
        )
    }

    //item列表
    fun getIndexRecommend(page: Int) {
        register(
            HttpUtils.getInstance().getIndexRecommend(
                object : OnResultListener<ResultBean<List<RecommendBean>>> {
                    override fun onSuccess(result: ResultBean<List<RecommendBean>>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        // Both requests report failure with code 0, so the code alone does not say
                        // which of them failed.
                        mView.onFailed(0, msg)
                    }
                }, page
            )
        )
    }
}
