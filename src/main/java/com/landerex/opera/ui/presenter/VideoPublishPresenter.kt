/*
 * Publishes a clip and fetches the upload settings it needs, reporting to a VideoPublishView.
 * addClips forwards its twelve fields to HttpUtils in a fixed order and signals success without
 * any data. getVodConfig returns an AliOssBean through onSuccess. getOssToken hands its AliOssBean
 * to App.initOss instead of the view. Failure codes are 0 for publishing and 1 for the VOD config,
 * and OSS token failures are dropped.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.App
import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AliOssBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.VideoPublishView

/**
 * @Desc : 视频上传和发表
 *
 */
class VideoPublishPresenter(mView: VideoPublishView?) :
    BasePresenter<VideoPublishView>(mView) {

    //视频发布
    fun addClips(
        audio_id: String?,
        title: String,
        description: String?,
        topic_ids: String?,
        long_second: String?,
        cover: String?,
        address: String?,
        latitude: String?,
        longitude: String?,
        at_user_ids: String?,
        display: String?,
        video_url: String?
    ) {
        // The listener type is nullable and the result is ignored, so even a null result still
        // triggers onSuccess().
        val listener = object : OnResultListener<ResultBean<*>?> {
            override fun onSuccess(result: ResultBean<*>?) {
                mView.onSuccess()
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }
        register(
            HttpUtils.getInstance().addClips(
                listener,
                audio_id,
                title,
                description,
                topic_ids,
                long_second,
                cover,
                address,
                latitude,
                longitude,
                at_user_ids,
                display,
                video_url
            )
        )
    }

    //获取 点播配置
    fun getVodConfig() {
        val listener = object : OnResultListener<ResultBean<AliOssBean>> {
            override fun onSuccess(result: ResultBean<AliOssBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(1, msg)
            }
        }
        register(HttpUtils.getInstance().getVodConfig(listener));
    }


    //获取 OSS参数
    fun getOssToken() {
        val listener = object : OnResultListener<ResultBean<AliOssBean>> {
            override fun onSuccess(result: ResultBean<AliOssBean>) {
                // initOss runs on a new thread rather than inside this callback, and nothing tells
                // the view when it finishes or whether it fails.
                Thread { App.getInstance().initOss(result.data) }.start()
            }

            // Failures are ignored, so neither the view nor App learns that the token request
            // failed.
            override fun onFail(msg: String?) {

            }
        }
        register(HttpUtils.getInstance().getOssToken(listener));
    }
}
