/*
 * Adds one callback to IBaseView that receives a ResultBean of any payload type together with an
 * Int tag.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean

interface AccountMobileView : IBaseView {
    fun onSuccess(result: ResultBean<*>, tag: Int)
}
