/*
 * Extends IBaseView with five result callbacks: an AudioDetailsBean, an AudioBean list, a
 * ResultBean with an Int type, and CommentBean values both as a list and one at a time.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.AudioDetailsBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean

interface AudioDetailsView : IBaseView {
    fun onSuccess(result: AudioDetailsBean)
    /**
     * This is named onListSuccess rather than onSuccess because List<AudioBean> and
     * List<CommentBean> erase to the same JVM type, so two onSuccess overloads taking them would
     * clash.
     */
    fun onListSuccess(result: List<AudioBean>)
    fun onSuccess(result: ResultBean<*>, type: Int)
    fun onSuccess(result: List<CommentBean>)
    fun onSuccess(result: CommentBean)
}
