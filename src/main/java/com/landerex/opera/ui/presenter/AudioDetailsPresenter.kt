/*
 * Sends the network requests of the audio details screen through HttpUtils and passes each answer
 * to the attached AudioDetailsView. Each method hands an anonymous OnResultListener, plus its
 * arguments, to an HttpUtils call, and passes what that call returns to register() from
 * BasePresenter. Answers come back on three view callbacks. Detail and comment fetches call
 * onSuccess with the unwrapped result.data. Write actions call onSuccess with the whole ResultBean
 * and an integer tag. The play list comes back through onListSuccess. Every failure goes to
 * onFailed with a numeric code, and the view relies on that code to know which request failed.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.AudioDetailsBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.AudioDetailsView

class AudioDetailsPresenter(mView: AudioDetailsView?) : BasePresenter<AudioDetailsView>(mView) {

    /**
     * Success passes only the AudioDetailsBean payload to the view, and failure reports code 0.
     */
    fun getAudioDetails(videoId: String) {
        register(HttpUtils.getInstance()
                .getAudioDetails(object : OnResultListener<ResultBean<AudioDetailsBean>> {
                    override fun onSuccess(result: ResultBean<AudioDetailsBean>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(0, msg)
                    }
                }, videoId))
    }

    /**
     * top_id defaults to null, so callers may leave it out, and it is forwarded as it is. page is
     * passed on with no range check here. Success hands the comment list to onSuccess, and failure
     * reports code 1.
     */
    fun getAudioComment(videoId: String, top_id: String? = null, page: Int) {
        register(HttpUtils.getInstance()
                .getAudioComment(object : OnResultListener<ResultBean<List<CommentBean>>> {
                    override fun onSuccess(result: ResultBean<List<CommentBean>>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(1, msg)
                    }
                }, videoId, top_id, page))
    }

    /**
     * Unlike getAudioComment, this listener expects a single CommentBean rather than a list. Its
     * failure code is 4, which keeps its errors apart from the comment-list errors (code 1).
     */
    fun getCommentList(comment_id: String, top_id: String? = null, page: Int) {
        register(HttpUtils.getInstance()
                .getAudioCommentList(object : OnResultListener<ResultBean<CommentBean>> {
                    override fun onSuccess(result: ResultBean<CommentBean>) {
                        mView.onSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(4, msg)
                    }
                }, comment_id, top_id, page))
    }

    /**
     * From here on, write actions pass the whole ResultBean with a tag instead of unwrapping data.
     * A like reports tag 0 on success and code 2 on failure.
     */
    fun commentLike(videoId: String, commentId: String) {
        register(HttpUtils.getInstance()
                .audioCommentLike(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>) {
                        mView.onSuccess(result, 0)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(2, msg)
                    }
                }, videoId, commentId))
    }

    /**
     * All five arguments are nullable and are forwarded in this order with no check. Success
     * reports tag 1, and failure reports code 3.
     */
    fun commentAdd(videoId: String?, content: String?, parent_id: String?, root_id: String?, at_user_ids: String?) {
        register(HttpUtils.getInstance()
                .commentAudioAdd(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>) {
                        mView.onSuccess(result, 1)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(3, msg)
                    }
                }, videoId, content, parent_id, root_id, at_user_ids))
    }

    /**
     * opera_ids is passed through as one string. Success reports tag 2, and failure reports code
     * 5.
     */
    fun addPlay(opera_ids: String) {
        register(HttpUtils.getInstance()
                .addPlay(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>) {
                        mView.onSuccess(result, 2)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(5, msg)
                    }
                }, opera_ids))
    }

    /**
     * Success reports tag 3, and failure reports code 6.
     */
    fun deletePlay(opera_ids: String) {
        register(HttpUtils.getInstance()
                .deletePlay(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>) {
                        mView.onSuccess(result, 3)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(6, msg)
                    }
                }, opera_ids))
    }

    /**
     * Takes no arguments. Success reports tag 4, and failure reports code 7.
     */
    fun clearPlay() {
        register(HttpUtils.getInstance()
                .clearPlay(object : OnResultListener<ResultBean<String>> {
                    override fun onSuccess(result: ResultBean<String>) {
                        mView.onSuccess(result, 4)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(7, msg)
                    }
                }))
    }

    /**
     * The list goes to onListSuccess rather than onSuccess. Failure reports code 5, the same code
     * addPlay uses, so code 5 alone does not tell the view which of the two requests failed.
     */
    fun getPlayList() {
        register(HttpUtils.getInstance()
                .getPlayList(object : OnResultListener<ResultBean<List<AudioBean>>> {
                    override fun onSuccess(result: ResultBean<List<AudioBean>>) {
                        mView.onListSuccess(result.data)
                    }

                    override fun onFail(msg: String?) {
                        mView.onFailed(5, msg)
                    }
                }))
    }
}
