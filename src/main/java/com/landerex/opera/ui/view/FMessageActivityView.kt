/*
 * Adds one success callback to IBaseView that receives a list of ActivityBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ActivityBean

interface FMessageActivityView : IBaseView {
    fun onSuccess(result: List<ActivityBean>)
}
