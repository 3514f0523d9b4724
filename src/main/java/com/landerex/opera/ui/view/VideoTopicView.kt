package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.TopicBean

/**
 * The callback receives the whole TopicBean list, which may be empty.
 */
interface VideoTopicView : IBaseView {
    fun onSuccess(result: List<TopicBean>)
}
