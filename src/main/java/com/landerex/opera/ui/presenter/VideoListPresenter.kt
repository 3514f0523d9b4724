/*
 * Sends short-clip requests through HttpUtils and reports the outcomes to a VideoListView. Each
 * method pairs an anonymous OnResultListener with one HttpUtils call and registers that call's
 * return value with BasePresenter. Successes that carry data pass result.data to onSuccess. The
 * top-level comment list goes to onCommentSuccess instead. Write actions pass the whole ResultBean
 * with tags 0 to 4. Failure codes run from 1 to 8. getClipInfo and clipLike both report 1, and
 * clipFoot reports nothing either way.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.VideoListView

/**
 * @Desc : 短视频
 *
 */
class VideoListPresenter(mView: VideoListView?) :
    BasePresenter<VideoListView>(mView) {


    //短视频 详情
    fun getClipInfo(clipId: String) {
        val listener = object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                // Clip details reach the view as result.data with no tag.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }
        register(HttpUtils.getInstance().getClipInfo(listener, clipId));
    }


    //点赞
    fun clipLike(clipId: String) {
        // ResultBean<*> accepts any payload type, because only the tagged result object is
        // forwarded.
        val listener = object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }
        register(HttpUtils.getInstance().clipLike(listener, clipId));
    }

    //短视频足迹
    fun clipFoot(clipId: String) {
        // Both callbacks are empty, so the view is never told whether this request succeeded or
        // failed.
        val listener = object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {

            }

            override fun onFail(msg: String?) {

            }
        }
        register(HttpUtils.getInstance().clipFoot(listener, clipId));
    }


    //获取评论列表
    fun getClipComment(clipId: String, top_id: String?, page: Int) {
        val listener = object : OnResultListener<ResultBean<List<CommentBean>>> {
            override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                // Top-level comments use onCommentSuccess. This keeps them apart from the single
                // CommentBean that getClipCommentList sends to onSuccess.
                mView.onCommentSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(2, msg)
            }
        }
        register(HttpUtils.getInstance().getClipComment(listener, clipId, top_id, page));
    }


    //评论 详情 二级评论列表
    fun getClipCommentList(clipId: String, top_id: String?, page: Int) {
        val listener = object : OnResultListener<ResultBean<CommentBean>> {
            override fun onSuccess(result: ResultBean<CommentBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }
        // clipId, top_id and page are forwarded as given. Here top_id has no default, unlike
        // VideoDetailsPresenter.getCommentList.
        register(HttpUtils.getInstance().getClipCommentList(listener, clipId, top_id, page));
    }


    //评论 短视频
    fun commentClipAdd(
        clips_id: String?,
        content: String?,
        parent_id: String?,
        root_id: String?,
        at_user_ids: String?
    ) {
        // The nullable arguments pass straight through. Success is reported as tag 1 and failure
        // as code 4.
        val listener = object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess(result, 1)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(4, msg)
            }
        }
        register(HttpUtils.getInstance().commentClipAdd(listener, clips_id, content, parent_id, root_id,at_user_ids));
    }

    //短视频 评论 点赞
    fun clipCommentLike(clipId: String, commentId: String) {
        val listener = object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Tag 2 tells a comment like apart from clipLike's tag 0.
                mView.onSuccess(result, 2)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(5, msg)
            }
        }
        register(HttpUtils.getInstance().clipCommentLike(listener, clipId, commentId));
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
        register(HttpUtils.getInstance().getClipAudio(listener, audio_id));
    }


    //删除
    fun deleteClip(audio_id: String) {
        val listener = object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 3)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(7, msg)
            }
        }
        // The audio_id parameter is the only identifier sent to deleteClip. Success is tag 3 and
        // failure is code 7.
        register(HttpUtils.getInstance().deleteClip(listener, audio_id));
    }

    //显示短视频
    fun displayClip(audio_id: String, type: Int) {
        val listener = object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 4)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(8, msg)
            }
        }
        // type is forwarded as an Int without range checks. Success is tag 4 and failure is code
        // 8.
        register(HttpUtils.getInstance().displayClip(listener, audio_id, type));
    }


}
