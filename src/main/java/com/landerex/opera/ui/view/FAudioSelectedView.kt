/*
 * Adds one success callback to IBaseView that receives a list of SearchAudioBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.SearchAudioBean

interface FAudioSelectedView : IBaseView {
    fun onSuccess(result: List<SearchAudioBean>)
}
