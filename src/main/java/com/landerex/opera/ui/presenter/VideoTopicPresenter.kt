/*
 * Looks up topics by keyword through HttpUtils and hands the list to a VideoTopicView. A null
 * keyword is forwarded unchanged. On success result.data goes to onSuccess, and on failure code 0
 * is reported.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.TopicBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.VideoTopicView

/**
 * @Desc : 话题
 *
 */
class VideoTopicPresenter(mView: VideoTopicView?) :
    BasePresenter<VideoTopicView>(mView) {

    //话题内容
    fun getTopicList(keyword: String?) {
        val listener = object : OnResultListener<ResultBean<List<TopicBean>>> {
            override fun onSuccess(result: ResultBean<List<TopicBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0,msg)
            }
        }
        register(HttpUtils.getInstance().getTopicList(listener, keyword));
    }
}
