/*
 * Sends user feedback and fetches OSS credentials through HttpUtils, handing each request to
 * register. getOssToken only sets up the app's OSS client and never notifies FeedbackView, while
 * feedback passes the server result, or the failure message with code 0, to the view.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.App
import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AliOssBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FeedbackView

class FeedbackPresenter(mView: FeedbackView?) : BasePresenter<FeedbackView>(mView) {

    fun getOssToken() {
        register(HttpUtils.getInstance().getOssToken(object : OnResultListener<ResultBean<AliOssBean>> {
            override fun onSuccess(result: ResultBean<AliOssBean>) {
                // Set up the OSS client off the calling thread
                Thread(Runnable {
                    // Runs once per successful token response, and result.data goes to initOss as
                    // received.
                    App.getInstance().initOss(result.data)
                }).start()
            }

            // A failed token request is ignored: OSS is not set up and the view hears nothing.
            override fun onFail(msg: String?) {
            }
        }))
    }

    fun feedback(content: String, images: String) {
        register(
            HttpUtils.getInstance().feedback(object : OnResultListener<ResultBean<*>> {
                override fun onSuccess(result: ResultBean<*>) {
                    mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                    mView.onFailed(0, msg)
                }

            }, content, images)
        )
    }
}
