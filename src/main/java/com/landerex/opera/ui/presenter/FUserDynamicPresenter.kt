/*
 * Runs the network requests behind a user's moment feed and the comment, like, forward and
 * clip-info actions around it, and reports each outcome to the attached FUserDynamicView. Every
 * method builds an anonymous OnResultListener and passes it, with its own arguments, to the
 * matching method on the HttpUtils singleton. The value that call returns is handed to register
 * from BasePresenter. On success the view gets either the unwrapped data or the whole ResultBean
 * with a small integer tag. On failure it gets onFailed with a numeric code and the message, so
 * the view tells calls apart by overload and number. Moment and clip versions of the same action
 * share their tag and code, so the view cannot tell them apart by number alone.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FUserDynamicView
import com.landerex.opera.utils.SPUtils

class FUserDynamicPresenter(mView: FUserDynamicView?) : BasePresenter<FUserDynamicView>(mView) {
    /**
     * Loads page `page` of the moments posted by userId and hands result.data straight to the
     * view; any failure is reported with code 0.
     */
    fun getUserMoment(userId: String, page: Int) {
        register(
            HttpUtils.getInstance().getUserMoment(object : OnResultListener<ResultBean<List<MomentBean>>> {
                override fun onSuccess(result: ResultBean<List<MomentBean>>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }
            }, userId, page)
        )
    }

    /**
     * 点赞
     *
     * @param moment_id
     */
    fun momentLike(moment_id: String) {
        register(
            HttpUtils.getInstance().momentLike(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>) {
                    // The whole ResultBean is passed rather than its data, tagged 0. The other
                    // tagged results in this class are 1 for a comment add, 2 for a comment like
                    // and 3 for a forward.
                    mView.onSuccess(result, 0)
                }

                override fun onFail(msg: String?) {
                    // Code 1 marks a failed moment like and is used by no other method here.
                    mView.onFailed(1, msg)
                }
            }, moment_id)
        )
    }

    /**
     * Likes comment_id inside moment_id. Success tag 2 and failure code 5 are the same numbers
     * clipCommentLike uses, so the view receives both like actions through one branch.
     */
    fun momentCommentLike(moment_id: String, comment_id: String) {
        register(
            HttpUtils.getInstance().momentCommentLike(
                object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        mView.onSuccess(result, 2)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(5, msg)
                    }
                }, moment_id, comment_id
            )
        )
    }

    /**
     * 获取视频的评论
     *
     * @param clipId
     * @param page
     */
    fun getMomentCommentList(clipId: String, page: Int) {
        // Comment pages go to onCommentSuccess rather than onSuccess. The failure code 2 is shared
        // with getClipComment.
        register(
            HttpUtils.getInstance().getMomentCommentList(
                object : OnResultListener<ResultBean<List<CommentBean>>> {
                    override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                        mView.onCommentSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(2, msg)
                    }
                }, clipId, page
            )
        )
    }

    /**
     * 获取评论内部回复
     *
     * @param clipId
     * @param page
     */
    fun getMomentComment(clipId: String, page: Int) {
        register(
            HttpUtils.getInstance().getMomentComment(
                object : OnResultListener<ResultBean<CommentBean>> {
                    // The result is a single CommentBean, not a list, so it goes to the onSuccess
                    // overload instead of onCommentSuccess.
                    override fun onSuccess(result: ResultBean<CommentBean>) {
                        // This shares this onSuccess overload and failure code 3 with
                        // getClipCommentList.
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(3, msg)
                    }
                }, clipId, page
            )
        )
    }

    /**
     * 评论
     *
     * @param moment_id
     * @param content
     * @param parent_id
     * @param root_id
     * @param at_user_ids
     */
    fun commentMomentAdd(
        moment_id: String?, content: String?, parent_id: String?, root_id: String?,
        at_user_ids: String?
    ) {
        // All five arguments are nullable and are passed through to HttpUtils unchecked, in the
        // same order. Success sends the whole ResultBean<String?> with tag 1 and failure uses code
        // 4, both shared with commentOriClipAdd.
        register(
            HttpUtils.getInstance().commentMomentAdd(
                object : OnResultListener<ResultBean<String?>> {
                    override fun onSuccess(result: ResultBean<String?>) {
                        mView.onSuccess(result, 1)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(4, msg)
                    }
                }, moment_id, content, parent_id, root_id, at_user_ids
            )
        )
    }

    /**
     * 获取原动画评论
     *
     * @param clipId
     * @param page
     */
    fun getClipComment(clipId: String, page: Int) {
        // Same listener shape and numbers as getMomentCommentList: the list goes to
        // onCommentSuccess and failure uses code 2.
        register(
            HttpUtils.getInstance().getClipComment(
                object : OnResultListener<ResultBean<List<CommentBean>>> {
                    override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                        mView.onCommentSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(2, msg)
                    }
                }, clipId, page
            )
        )
    }

    /**
     * 获取原动画详情评论
     *
     * @param clipId
     * @param page
     */
    fun getClipCommentList(clipId: String, page: Int) {
        // Delivers one CommentBean to onSuccess, matching getMomentComment's overload.
        register(
            HttpUtils.getInstance().getClipCommentList(
                object : OnResultListener<ResultBean<CommentBean>> {
                    override fun onSuccess(result: ResultBean<CommentBean>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(3, msg)
                    }
                }, clipId, page
            )
        )
    }

    /**
     * 原动画评论
     *
     * @param clips_id
     * @param content
     * @param parent_id
     * @param root_id
     * @param at_user_ids
     */
    fun commentOriClipAdd(
        clips_id: String?,
        content: String?,
        parent_id: String?,
        root_id: String?,
        at_user_ids: String?
    ) {
        // Sends to HttpUtils.commentClipAdd with the same argument order and the same tag 1 and
        // code 4 as commentMomentAdd.
        register(
            HttpUtils.getInstance().commentClipAdd(
                object : OnResultListener<ResultBean<String?>> {
                    override fun onSuccess(result: ResultBean<String?>) {
                        mView.onSuccess(result, 1)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(4, msg)
                    }
                }, clips_id, content, parent_id, root_id, at_user_ids
            )
        )
    }

    /**
     * 原动画评论点赞
     *
     * @param clipId
     * @param commentId
     */
    fun clipCommentLike(clipId: String, commentId: String) {
        // Passes clipId then commentId, mirroring momentCommentLike's argument order and its tag 2
        // and code 5.
        register(
            HttpUtils.getInstance().clipCommentLike(
                object : OnResultListener<ResultBean<*>> {
                    override fun onSuccess(result: ResultBean<*>) {
                        mView.onSuccess(result, 2)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(5, msg)
                    }
                }, clipId, commentId
            )
        )
    }

    /**
     * add forward comment
     *
     * @param moment_content
     * @param clips_id
     * @param from_user_id
     * @param at_user_ids
     */
    fun addForward(
        moment_content: String,
        clips_id: String,
        from_user_id: String,
        at_user_ids: String?
    ) {
        // Only at_user_ids may be null; the other three strings are non-null. Tag 3 and code 6 are
        // used by no other method, so a forward is the one result the view can identify by number
        // alone.
        register(HttpUtils.getInstance().addForward(object : OnResultListener<ResultBean<*>> {
            override fun onSuccess(result: ResultBean<*>) {
                mView.onSuccess(result, 3)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(6, msg)
            }
        }, moment_content, clips_id, from_user_id, at_user_ids))
    }

    /**
     * 获取原动画信息
     */
    fun getClipInfo(clipId: String, position: Int) {
        register(
            HttpUtils.getInstance().getClipInfo(
                object : OnResultListener<ResultBean<ClipBean>> {
                    override fun onSuccess(result: ResultBean<ClipBean>) {
                        // The second argument is the caller's position, echoed back, rather than a
                        // fixed tag. For example, getClipInfo(id, 4) delivers the ClipBean
                        // together with 4. Failure uses code 7.
                        mView.onSuccess(result.data, position)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(7, msg)
                    }
                }, clipId
            )
        )
    }

    /**
     * 获取转发动画详情
     *
     * @param moment_id
     */
    fun getMomentDetails(moment_id: String) {
        // The user id is read from SPUtils at the moment of the call and sent ahead of moment_id.
        // The MomentBean goes to onSuccess and failure uses code 8.
        register(
            HttpUtils.getInstance().getMomentDetails(object : OnResultListener<ResultBean<MomentBean>> {
                override fun onSuccess(result: ResultBean<MomentBean>) {
                    mView.onSuccess(result.data)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(8, msg)
                }
            }, SPUtils.getInstance().getUserId(), moment_id)
        )
    }
}
