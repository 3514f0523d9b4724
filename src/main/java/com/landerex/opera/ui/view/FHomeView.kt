/*
 * Adds one success callback to IBaseView that receives a list of AudioBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AudioBean

interface FHomeView : IBaseView {
    fun onSuccess(result: List<AudioBean>)
}
