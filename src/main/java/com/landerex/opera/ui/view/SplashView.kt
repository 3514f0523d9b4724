/*
 * Extends IBaseView with a single onSuccess callback that receives a VersionBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.VersionBean

interface SplashView : IBaseView {
    fun onSuccess(result: VersionBean)
}
