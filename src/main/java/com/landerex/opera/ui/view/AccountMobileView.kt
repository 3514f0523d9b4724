package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

/**
 * Both parameters are non-null, so Kotlin callers cannot pass a null result.
 */
interface AccountMobileView : IBaseView {
    fun onSuccess(result: ResultBean<*>, tag: Int)
}
