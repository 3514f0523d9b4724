/*
 * Handles third-party account linking: thirdBind links an account by type, code and nickname, and
 * getBindList fetches the linked items. Both go through HttpUtils, with results forwarded to the
 * AccountThirdView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ThirdItemBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AccountThirdView

class AccountThirdPresenter(mView: AccountThirdView?) : BasePresenter<AccountThirdView>(mView) {

    fun thirdBind(type: Int, code: String, nickname: String) {
        register(HttpUtils.getInstance().thirdBind(object : OnResultListener<ResultBean<*>?> {
            override fun onSuccess(result: ResultBean<*>?) {
                // Success carries no data, so the response body is dropped and the view gets a
                // bare signal.
                mView.onSuccess()
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, type, code, nickname))
    }

    fun getBindList() {
        register(HttpUtils.getInstance().getBindList(object : OnResultListener<ResultBean<MutableList<ThirdItemBean>>> {
            override fun onSuccess(result: ResultBean<MutableList<ThirdItemBean>>) {
                // Only the list inside the ResultBean reaches the view. Failures here use code 0,
                // against 1 for thirdBind.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }
}
