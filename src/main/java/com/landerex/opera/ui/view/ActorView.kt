/*
 * Adds one success callback to IBaseView that receives a single FamousBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FamousBean

interface ActorView : IBaseView {
    fun onSuccess(result: FamousBean)
}
