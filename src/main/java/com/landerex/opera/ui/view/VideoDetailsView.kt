/*
 * Extends IBaseView with five onSuccess overloads picked by argument type: CommentBean,
 * ClipAudioBean, VideoDetailsBean, a CommentBean list, or a ResultBean<*> paired with an Int tag.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.VideoDetailsBean

interface VideoDetailsView : IBaseView {
    fun onSuccess(result: CommentBean)
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: VideoDetailsBean)
    fun onSuccess(result: ClipAudioBean)
    fun onSuccess(result: List<CommentBean>)
}
