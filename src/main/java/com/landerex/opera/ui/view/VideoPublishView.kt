package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AliOssBean

/**
 * Overloads resolve by argument type: an AliOssBean or no data.
 */
interface VideoPublishView : IBaseView {
    fun onSuccess(result: AliOssBean)
    fun onSuccess()
}
