/*
 * Extends IBaseView with four onSuccess overloads for CommentBean, ClipAudioBean, ClipBean and a
 * ResultBean<*> with an Int tag, while a CommentBean list arrives through the separately named
 * onCommentSuccess.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean

interface VideoListView : IBaseView {
    fun onSuccess(result: CommentBean)
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: ClipAudioBean)
    fun onSuccess(result: ClipBean)
    fun onCommentSuccess(result: List<CommentBean>)
}
