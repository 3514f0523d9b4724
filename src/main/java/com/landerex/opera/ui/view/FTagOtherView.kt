/*
 * Adds one success callback to IBaseView that receives a list of OtherBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.OtherBean

interface FTagOtherView : IBaseView {
    fun onSuccess(result: List<OtherBean>)
}
