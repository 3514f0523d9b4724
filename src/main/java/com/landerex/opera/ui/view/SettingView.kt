package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.HelpBean

/**
 * Single callback that receives the HelpBean result.
 */
interface SettingView : IBaseView {
    fun onSuccess(result: HelpBean)
}
