/*
 * Extends IBaseView with one onSuccess callback delivering a list of TopicBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.TopicBean

interface VideoTopicView : IBaseView {
    fun onSuccess(result: List<TopicBean>)
}
