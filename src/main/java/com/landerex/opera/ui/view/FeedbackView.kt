package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

/**
 * Star projection lets a ResultBean with any type argument be passed here.
 */
interface FeedbackView : IBaseView {
    fun onSuccess(result: ResultBean<*>)
}
