/*
 * Extends IBaseView with callbacks for ClipBean lists and single clips, a ResultBean with an Int
 * tag, a ClipAudioBean, and CommentBean values both as a list and one at a time.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean

interface FMainVideoView : IBaseView {
    fun onSuccess(result: List<ClipBean>)
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: ClipBean)
    fun onSuccess(result: ClipAudioBean)
    /**
     * This is named apart from onSuccess because List<CommentBean> and List<ClipBean> erase to the
     * same JVM type.
     */
    fun onCommentSuccess(result: List<CommentBean>)
    fun onSuccess(result: CommentBean)
}
