/*
 * Loads pages of collected operas and removes collection entries through HttpUtils requests passed
 * to register(). It reports to CollectionOperaView with failure codes 0 and 1. A null page payload
 * is turned into an empty list before it reaches the view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.CollectionOperaBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.CollectionOperaView

class CollectionOperaPresenter(mView: CollectionOperaView?) : BasePresenter<CollectionOperaView>(mView) {

    fun getOperaCollection(page: Int) {
        register(HttpUtils.getInstance()
                .getOperaCollection(object : OnResultListener<ResultBean<List<CollectionOperaBean>>> {
                    override fun onSuccess(result: ResultBean<List<CollectionOperaBean>>) {
                        // A null payload becomes an empty ArrayList, so a successful fetch always
                        // gives the view a list. For example, a response whose data is null
                        // reaches onSuccess as a list of size 0.
                        if (result.data == null){
                            mView.onSuccess(ArrayList<CollectionOperaBean>())
                        }else {
                            mView.onSuccess(result.data)
                        }
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, page))
    }

    /**
     * ids is passed through unchanged. The whole ResultBean goes to the view, and failure reports
     * code 1.
     */
    fun collectionRemove(ids: String) {
        register(HttpUtils.getInstance()
                .collectionRemove(object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        mView.onSuccess(result)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, ids))
    }
}
