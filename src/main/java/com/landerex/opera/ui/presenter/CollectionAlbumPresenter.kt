/*
 * Loads pages of collected albums and removes collection entries, both through HttpUtils requests
 * passed to register(). A page fetch returns its list payload to CollectionAlbumView. A removal
 * returns the whole ResultBean. Failures are told apart by code 0 for loading and code 1 for
 * removing.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.CollectionAlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.CollectionAlbumView

class CollectionAlbumPresenter(mView: CollectionAlbumView?) : BasePresenter<CollectionAlbumView>(mView) {

    /**
     * result.data is passed on as it is, with no null replacement; CollectionOperaPresenter does
     * replace null.
     */
    fun getAlbumCollection(page: Int) {
        register(HttpUtils.getInstance()
                .getAlbumCollection(object : OnResultListener<ResultBean<List<CollectionAlbumBean>>> {
                    override fun onSuccess(result: ResultBean<List<CollectionAlbumBean>>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, page))
    }

    /**
     * collection_ids is one string handed over unchanged. This presenter does not split or check
     * it. The untyped result goes to onSuccess.
     */
    fun collectionRemove(collection_ids: String) {
        register(HttpUtils.getInstance()
                .collectionRemove(object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        mView.onSuccess(result)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, collection_ids))
    }
}
