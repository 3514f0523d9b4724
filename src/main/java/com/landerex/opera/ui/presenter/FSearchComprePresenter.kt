/*
 * Presenter that sends two requests through the shared HttpUtils instance and hands each reply to
 * its view: a keyword search and a follow of a user. Each method builds an OnResultListener whose
 * callbacks forward to the view, and the request object HttpUtils returns is passed to register
 * from BasePresenter. Failures reach onFailed with code 0 for the search and 1 for the follow.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FSearchCompreView

class FSearchComprePresenter(mView: FSearchCompreView?) : BasePresenter<FSearchCompreView>(mView) {

    fun searchIndex(keyword: String) {
        register(
            HttpUtils.getInstance().searchIndex(
                object : OnResultListener<ResultBean<SearchBean>> {
                    override fun onSuccess(result: ResultBean<SearchBean>) {
                        // Only the SearchBean inside the ResultBean reaches the view, not the
                        // wrapper.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, keyword
            )
        )
    }

    fun userFollow(userId: String) {
        register(
            HttpUtils.getInstance().userFollow(
                object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        // Here the whole ResultBean goes to the view, so onSuccess receives two
                        // different types from this presenter.
                        mView.onSuccess(result)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, userId
            )
        )
    }

}
