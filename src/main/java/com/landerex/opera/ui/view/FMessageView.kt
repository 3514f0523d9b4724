/*
 * Adds one success callback to IBaseView that receives a single CountBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.CountBean

interface FMessageView : IBaseView {
    fun onSuccess(result: CountBean)
}
