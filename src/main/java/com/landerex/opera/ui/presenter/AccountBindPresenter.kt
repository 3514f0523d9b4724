/*
 * Binds a new mobile number through the shared HttpUtils instance and relays the outcome to the
 * AccountBindView: the whole ResultBean on success, or the message with code 0 on failure.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AccountBindView

class AccountBindPresenter(mView: AccountBindView?) : BasePresenter<AccountBindView>(mView) {
    fun bindMobile(mobile: String, code: String, oldMobile: String) {
        // Arguments go listener first, then code before mobile, which is not this method's own
        // parameter order.
        register(HttpUtils.getInstance().bindNewMobile(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, code, mobile, oldMobile))
    }
}
