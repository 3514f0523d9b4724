/*
 * Extends IBaseView with onSuccess overloads taking an AliOssBean or taking nothing.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AliOssBean

interface VideoPublishView : IBaseView {
    fun onSuccess(result: AliOssBean)
    fun onSuccess()
}
