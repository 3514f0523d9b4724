/*
 * Sends the friend-moment and clip network requests of one message screen through the shared
 * HttpUtils instance and routes each answer back to the view held by BasePresenter. Every method
 * builds an anonymous OnResultListener, passes it with its arguments to the matching HttpUtils
 * call, and hands the returned value to register. The view learns the outcome from which view
 * method is called and from an integer code. Moment and clip versions of the same action share
 * these codes, so the code alone does not tell the view which of the pair answered. The class
 * itself keeps no fields.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FMessageFriendView
import com.landerex.opera.utils.SPUtils

class FMessageFriendPresenter(mView: FMessageFriendView?) : BasePresenter<FMessageFriendView>(mView) {

    //获取圈子列表
    fun momentIndex(page: Int) {
        // The page number goes after the listener. On success only result.data, the moment list,
        // reaches the view, and any failure is reported with code 0.
        register(HttpUtils.getInstance().momentIndex(object : OnResultListener<ResultBean<List<MomentBean>>> {
            override fun onSuccess(result: ResultBean<List<MomentBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, page))
    }

    //点赞动态朋友圈
    fun momentLike(moment_id: String) {
        register(HttpUtils.getInstance().momentLike(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // The whole ResultBean goes to the view with code 0, rather than an extracted
                // payload, so the view gets the full response.
                mView.onSuccess(result, 0)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }, moment_id))
    }


    //动态评论点赞
    fun momentCommentLike(moment_id: String, comment_id: String) {
        register(HttpUtils.getInstance().momentCommentLike(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                // Code 2 is also the success code of clipCommentLike, and failure code 5 is shared
                // with it too, so a like on a moment comment and one on a clip comment look the
                // same to the view.
                mView.onSuccess(result, 2)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(5, msg)
            }
        }, moment_id, comment_id))
    }


    //获取动态朋友圈的评论列表
    fun getMomentCommentList(clipId: String, page: Int) {
        register(HttpUtils.getInstance().getMomentCommentList(object : OnResultListener<ResultBean<List<CommentBean>>> {
            override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                // Moment comment lists and clip comment lists from getClipComment both arrive
                // through onCommentSuccess, and both fail with code 2.
                mView.onCommentSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(2, msg)
            }
        }, clipId, page))
    }

    //获取二级评论列表
    fun getMomentComment(clipId: String, page: Int) {
        register(HttpUtils.getInstance().getMomentComment(object : OnResultListener<ResultBean<CommentBean>> {
            override fun onSuccess(result: ResultBean<CommentBean>) {
                // A single CommentBean goes to onSuccess with no code. The moment list and the
                // moment details use the same one-argument call, so only the argument's type tells
                // them apart. Failure code 3 is shared with getClipCommentList.
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }, clipId, page))
    }

    //添加评论
    fun commentMomentAdd(moment_id: String?, content: String?, parent_id: String?, root_id: String?, at_user_ids: String?) {
        // Success code 1 and failure code 4 are shared with commentOriClipAdd.
        register(HttpUtils.getInstance().commentMomentAdd(object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess(result, 1)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(4, msg)
            }
        }, moment_id, content, parent_id, root_id, at_user_ids))
    }

    //获取对应圈片评论列表
    fun getClipComment(clipId: String, page: Int) {
        register(HttpUtils.getInstance().getClipComment(object : OnResultListener<ResultBean<List<CommentBean>>> {
            override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                mView.onCommentSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(2, msg)
            }
        }, clipId, page))
    }


    //获取原圈片二级评论第三级评论列表
    fun getClipCommentList(clipId: String, page: Int) {
        register(HttpUtils.getInstance().getClipCommentList(object : OnResultListener<ResultBean<CommentBean>> {
            override fun onSuccess(result: ResultBean<CommentBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }, clipId, page))
    }

    //添加原圈片评论
    fun commentOriClipAdd(clips_id: String?, content: String?, parent_id: String?, root_id: String?, at_user_ids: String?) {
        // This calls HttpUtils.commentClipAdd with the same five nullable arguments, in the same
        // order, as commentMomentAdd.
        register(HttpUtils.getInstance().commentClipAdd(object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess(result, 1)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(4, msg)
            }
        }, clips_id, content, parent_id, root_id, at_user_ids))
    }

    //评论点赞
    fun clipCommentLike(clipId: String, commentId: String) {
        register(HttpUtils.getInstance().clipCommentLike(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 2)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(5, msg)
            }
        }, clipId, commentId))
    }


    //添加分享
    fun addForward(moment_content: String, clips_id: String, from_user_id: String, at_user_ids: String?) {
        // Forwarding is the only action here that reports success code 3 and failure code 6.
        // at_user_ids is its only nullable argument.
        register(HttpUtils.getInstance().addForward(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 3)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(6, msg)
            }
        }, moment_content, clips_id, from_user_id, at_user_ids))
    }

    //获取圈片信息
    fun getClipInfo(clipId: String, position: Int) {
        register(HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                // The caller's position is passed back unchanged, which lets the view match the
                // clip to the list item that asked. For example, getClipInfo(id, 4) ends in
                // onSuccess(clip, 4).
                mView.onSuccess(result.data, position)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(7, msg)
            }
        }, clipId))
    }


    //获取圈片信息
    fun getClickClipInfo(clipId: String, position: Int) {
        register(HttpUtils.getInstance().getClipInfo(object : OnResultListener<ResultBean<ClipBean>> {
            override fun onSuccess(result: ResultBean<ClipBean>) {
                // This sends the same request as getClipInfo and differs only in calling
                // onClickSuccess. On success the view knows which method was used, but on failure
                // both send code 7.
                mView.onClickSuccess(result.data, position)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(7, msg)
            }
        }, clipId))
    }

    //获取圈子详情
    fun getMomentDetails(moment_id: String) {
        // The stored user id from SPUtils is read when the request is built and is sent before
        // moment_id. The returned MomentBean goes to onSuccess, and failure uses code 8.
        register(HttpUtils.getInstance().getMomentDetails(object : OnResultListener<ResultBean<MomentBean>> {
            override fun onSuccess(result: ResultBean<MomentBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(8, msg)
            }
        }, SPUtils.getInstance().userId, moment_id))
    }
}
