/*
 * Fetches version information and sends a device update through the shared HttpUtils instance, but
 * only the version outcome reaches its SplashView. Each request's disposable is passed to
 * register.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.VersionBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.SplashView

class SplashPresenter : BasePresenter<SplashView> {

    constructor(mView: SplashView?) : super(mView)

    fun getVersion() {
        val disposable = HttpUtils.getInstance().getVersion(object : OnResultListener<ResultBean<VersionBean>> {
            override fun onSuccess(result: ResultBean<VersionBean>) {
                // A response whose data is null goes to onFailed with the server's msg, so
                // onSuccess only gets a non-null VersionBean. Transport failures use the same code
                // 0.
                if (null != result.data) {
                    mView.onSuccess(result.data)
                } else mView.onFailed(0, result.msg)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        })
        register(disposable)
    }

    fun updateDevice(){
        val disposable = HttpUtils.getInstance().updateDevice(object : OnResultListener<ResultBean<Any>>{
            override fun onSuccess(result: ResultBean<Any>?) {
            }

            override fun onFail(msg: String?) {
            }
        })
        register(disposable)
    }
}
