/*
 * Extends IBaseView with callbacks for a ResultBean with an Int tag, MomentBean values as a list
 * or one at a time, a ClipBean with a position, and CommentBean values as a list or one at a time.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.bean.ResultBean

interface FUserDynamicView : IBaseView {
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: List<MomentBean>)
    fun onSuccess(result: MomentBean)
    fun onSuccess(result: ClipBean, position: Int)
    /**
     * This is named apart from onSuccess because List<CommentBean> and List<MomentBean> erase to
     * the same JVM type.
     */
    fun onCommentSuccess(result: List<CommentBean>)
    fun onSuccess(result: CommentBean)
}
