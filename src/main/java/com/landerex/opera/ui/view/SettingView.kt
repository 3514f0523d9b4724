/*
 * Extends IBaseView with a single onSuccess callback that receives a HelpBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.HelpBean

interface SettingView : IBaseView {
    fun onSuccess(result: HelpBean)
}
