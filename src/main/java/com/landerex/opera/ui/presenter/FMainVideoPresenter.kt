/*
 * Connects a video screen to the network layer. Each public method starts one HttpUtils request
 * and supplies an anonymous OnResultListener that forwards the outcome to the view. Requests that
 * return data pass result.data to an onSuccess overload, chosen at compile time by the payload's
 * static type. Action requests instead pass the whole ResultBean with an integer tag. Failures
 * reach onFailed with a numeric code, and every request's returned handle is passed to register
 * from BasePresenter.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.app.App
import com.landerex.opera.bean.ClipAudioBean
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.ShareBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMainVideoView

/**
 * No fields are declared here, so each call is independent: calling a method twice sends two
 * separate requests, and nothing stops overlapping calls.
 */
class FMainVideoPresenter(mView: FMainVideoView?) : BasePresenter<FMainVideoView>(mView) {

    /**
     * 获取视频列表
     */
    fun getIndexClip(page: Int) {
        // The listener is always the first argument and the request parameters follow it; this
        // order holds for every HttpUtils call in this file. The page number is forwarded
        // unchecked.
        val indexClip = HttpUtils.getInstance().getIndexClip(object : OnResultListener<ResultBean<List<ClipBean>>> {
            override fun onSuccess(result: ResultBean<List<ClipBean>>) {
                // result.data is a List<ClipBean>, so this call binds to the list overload of
                // onSuccess, not to the single-ClipBean overload that getClipInfo uses.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                // Code 0 lets the view's onFailed tell a feed-page failure apart from the other
                // requests.
                mView.onFailed(0, msg)
            }
        }, page)

        // Passes the handle HttpUtils returned to the base presenter; every request method here
        // ends the same way.
        register(indexClip)
    }

    /**
     * 视频信息
     */
    fun getClipInfo(clipId: String) {
        val clipInfo = HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                // Only the ClipBean payload reaches the view; the ResultBean wrapper is dropped.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, clipId)
        register(clipInfo)
    }

    /**
     * 点赞视频
     */
    fun clipLike(clipId: String) {
        val clipLike = HttpUtils.getInstance().clipLike(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Action results pass the whole ResultBean plus a tag instead of data: 0 for a
                // clip like, 1 for a posted comment, 2 for a comment like, 3 for a follow. The
                // view's two-argument onSuccess branches on that number.
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, clipId)

        register(clipLike)
    }

    /**
     * 视频足迹
     */
    fun clipFoot(clipId: String) {
        val clipFoot = HttpUtils.getInstance().clipFoot(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {

            }

            override fun onFail(msg: String?) {

            }
        }, clipId)

        register(clipFoot)
    }

    /**
     * 获取视频评论
     */
    fun getClipComment(clipId: String, page: Int) {
        val clipComment =
            HttpUtils.getInstance().getClipComment(object : OnResultListener<ResultBean<List<CommentBean>>> {
                override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                    // Comment pages go to onCommentSuccess rather than onSuccess, which keeps them
                    // apart from the clip-list overload even though both carry lists.
                    mView.onCommentSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(2, msg)
                }
            }, clipId, page)

        register(clipComment)
    }

    /**
     * 评论列表
     */
    fun getClipCommentList(clipId: String, page: Int) {
        // The response is typed as one CommentBean, not a list, so its data reaches the view
        // through onSuccess rather than onCommentSuccess as in getClipComment.
        val clipCommentList =
            HttpUtils.getInstance().getClipCommentList(object : OnResultListener<ResultBean<CommentBean>> {
                override fun onSuccess(result: ResultBean<CommentBean>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(3, msg)
                }
            }, clipId, page)

        register(clipCommentList)
    }

    /**
     * 发布评论
     */
    fun commentClipAdd(clips_id: String?, content: String?, parent_id: String?, root_id: String?, at_user_ids: String?) {
        // All five arguments are nullable and are forwarded unchanged in the order clips_id,
        // content, parent_id, root_id, at_user_ids; nothing is validated before sending.
        val commentClipAdd =
            HttpUtils.getInstance().commentClipAdd(object : OnResultListener<ResultBean<String>> {
                override fun onSuccess(result: ResultBean<String>) {
                    // The ResultBean<String> is passed whole with tag 1, so the view reads any
                    // server string from the wrapper itself.
                    mView.onSuccess(result, 1)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(4, msg)
                }
            }, clips_id, content, parent_id,root_id, at_user_ids)

        register(commentClipAdd)
    }

    /**
     * 评论点赞
     */
    fun clipCommentLike(clipId: String, commentId: String) {
        val clipCommentLike =
            HttpUtils.getInstance().clipCommentLike(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>) {
                    // Tag 2 marks a comment like; the listener receives a ResultBean of unknown
                    // payload type, so only the wrapper is forwarded.
                    mView.onSuccess(result, 2)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(5, msg)
                }
            }, clipId, commentId)

        register(clipCommentLike)
    }

    /**
     * 获取背景音乐
     */
    fun getClipAudio(audio_id: String) {
        val clipAudio =
            HttpUtils.getInstance().getClipAudio(object : OnResultListener<ResultBean<ClipAudioBean>> {
                override fun onSuccess(result: ResultBean<ClipAudioBean>) {
                    // The ClipAudioBean payload selects its own onSuccess overload by type, so no
                    // tag is needed.
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(6, msg)
                }
            }, audio_id)

        register(clipAudio)
    }

    /**
     * 关注用户
     */
    fun userFollow(userId: String) {
        // Takes only the user id; the result is forwarded with tag 3 like the other actions.
        val userFollow = HttpUtils.getInstance().userFollow(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 3)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, userId)

        register(userFollow)
    }

    fun getShare(){
        val share = HttpUtils.getInstance().getShare(object : OnResultListener<ResultBean<List<ShareBean>>> {
            override fun onSuccess(result: ResultBean<List<ShareBean>>) {
                // The share list is handed to App.setShares rather than to the view, so this
                // request triggers no view callback at all.
                App.getInstance().setShares(result.data)
            }

            override fun onFail(msg: String?) {

            }
        })
        register(share)
    }
}
