package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

interface ForgetView : IBaseView {
    /**
     * The no-argument overload is distinguished by arity from the ResultBean callback.
     */
    fun onSuccess()
    fun onSuccess(result: ResultBean<*>)
}
