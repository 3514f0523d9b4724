package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.SearchAudioBean

/**
 * Only a list callback; no single-item or ResultBean variant exists here.
 */
interface FAudioSelectedView : IBaseView {
    fun onSuccess(result: List<SearchAudioBean>)
}
