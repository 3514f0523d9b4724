package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AudioBean

/**
 * List<AudioBean> is checked only at compile time, because its element type is erased.
 */
interface FHomeView : IBaseView {
    fun onSuccess(result: List<AudioBean>)
}
