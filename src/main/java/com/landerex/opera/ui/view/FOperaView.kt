/*
 * Extends IBaseView with callbacks for an AudioBean list and a TabBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.TabBean

interface FOperaView : IBaseView {
    /**
     * This is named apart from onSuccess because List<AudioBean> and List<TabBean> erase to the
     * same JVM type.
     */
    fun onListSuccess(result: List<AudioBean>)
    fun onSuccess(result: List<TabBean>)
}
