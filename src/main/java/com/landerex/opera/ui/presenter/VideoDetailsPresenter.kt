/*
 * Turns video-detail screen actions into HttpUtils requests and sends each outcome back to the
 * VideoDetailsView. Every method builds an anonymous OnResultListener, passes it with its
 * arguments to the matching HttpUtils call, and hands that call's return value to register from
 * BasePresenter. Requests that load data forward only result.data to onSuccess. Write actions
 * forward the whole ResultBean with a tag: 0 for a comment like, 1 for a new comment, 2 for
 * collecting the video. Failures reach onFailed with a code from 0 to 6, one per method, so the
 * view can tell which request failed.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.VideoDetailsBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.VideoDetailsView

/**
 * @Desc : 视频详情
 *
 */
class VideoDetailsPresenter(mView: VideoDetailsView?) :
    BasePresenter<VideoDetailsView>(mView) {

    //获取 详情
    fun getVideoDetails(videoId: String) {
        val listener = object : OnResultListener<ResultBean<VideoDetailsBean>> {
            override fun onSuccess(result: ResultBean<VideoDetailsBean>) {
                // Only the payload is passed on, with no tag, so the view must recognise the
                // details by what it receives.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }
        register(HttpUtils.getInstance().getVideoDetails(listener, videoId));
    }


    //获取 评论
    fun getVideoComment(videoId: String, top_id: String? = null, page: Int) {
        val listener = object : OnResultListener<ResultBean<List<CommentBean>>> {
            override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }
        // top_id can be left out, in which case null is forwarded together with page.
        register(HttpUtils.getInstance().getVideoComment(listener, videoId, top_id, page));
    }


    //评论 点赞
    fun commentLike(videoId: String, commentId: String) {
        val listener = object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                // The whole ResultBean is forwarded, not just its data, and tag 0 marks it as a
                // comment like.
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(2, msg)
            }
        }
        register(HttpUtils.getInstance().commentLike(listener, videoId, commentId));
    }


    //评论 发送
    fun commentAdd(
        videoId: String?,
        content: String?,
        parent_id: String?,
        root_id: String?,
        at_user_ids: String?
    ) {
        val listener = object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess(result, 1)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }
        // All five arguments may be null and are passed on in this order without checks.
        register(HttpUtils.getInstance().commentAdd(listener, videoId, content, parent_id, root_id,at_user_ids));
    }


    //评论 详情 二级列表
    fun getCommentList(comment_id: String, top_id: String? = null, page: Int) {
        val listener = object : OnResultListener<ResultBean<CommentBean>> {
            override fun onSuccess(result: ResultBean<CommentBean>) {
                // The second-level list arrives as a single CommentBean, not a list as in
                // getVideoComment.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(4, msg)
            }
        }
        register(HttpUtils.getInstance().getCommentList(listener, comment_id, top_id, page));
    }


    //收藏视频
    fun videoCollection(videoId: String) {
        val listener = object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess(result, 2)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(5, msg)
            }
        }
        register(HttpUtils.getInstance().videoCollection(listener, videoId));
    }




    //获取 音频
    fun getClipAudio(audio_id: String) {
        val listener = object : OnResultListener<ResultBean<ClipAudioBean>> {
            override fun onSuccess(result: ResultBean<ClipAudioBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(6, msg)
            }
        }
        // This is the same request as VideoListPresenter.getClipAudio, and it also reports failure
        // code 6.
        register(HttpUtils.getInstance().getClipAudio(listener, audio_id));
    }


}
