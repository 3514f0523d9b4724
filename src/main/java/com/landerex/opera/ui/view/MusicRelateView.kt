/*
 * Extends IBaseView with onSuccess overloads for a ClipBean list and for a single ClipAudioBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean

interface MusicRelateView : IBaseView {
    fun onSuccess(result: List<ClipBean>)
    fun onSuccess(result: ClipAudioBean)
}
