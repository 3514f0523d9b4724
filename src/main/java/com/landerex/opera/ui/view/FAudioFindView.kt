/*
 * Extends IBaseView with onSuccess overloads for a SearchAudioBean list and for a single
 * ClipAudioBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.SearchAudioBean

interface FAudioFindView : IBaseView {
    fun onSuccess(result: List<SearchAudioBean>)
    fun onSuccess(result: ClipAudioBean)
}
