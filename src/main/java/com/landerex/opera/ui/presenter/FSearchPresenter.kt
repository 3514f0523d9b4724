/*
 * Presenter for a search by keyword, type and page number, plus following a user from the results.
 * Both methods hand HttpUtils a listener that forwards to the view, and the returned request is
 * passed to register. Failure code 0 belongs to the search and 1 to the follow, so the view can
 * tell which request failed.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.SearchBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FSearchView

class FSearchPresenter(mView: FSearchView?) : BasePresenter<FSearchView>(mView) {

    //搜索首页
    fun searchIndex(keyword: String, type: Int, page: Int) {
        register(
            HttpUtils.getInstance().searchIndex(
                object : OnResultListener<ResultBean<SearchBean>> {
                    override fun onSuccess(result: ResultBean<SearchBean>) {
                        // The view receives only result.data, the SearchBean, and the ResultBean
                        // wrapper is dropped.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, keyword, type, page
            )
        )
    }

    //搜索关注
    fun userFollow(userId: String) {
        register(
            HttpUtils.getInstance().userFollow(
                object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        // Unlike the search, the full ResultBean goes to the view, so the view's
                        // onSuccess must handle both a SearchBean and a ResultBean.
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
