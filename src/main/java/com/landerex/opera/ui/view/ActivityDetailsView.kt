/*
 * Adds one success callback to IBaseView that receives a single ActivityBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ActivityBean

interface ActivityDetailsView : IBaseView {
    fun onSuccess(result: ActivityBean)
}
