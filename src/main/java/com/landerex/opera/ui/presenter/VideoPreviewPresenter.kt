/*
 * Binds a VideoPreviewView to BasePresenter without adding any requests.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.ui.view.VideoPreviewView

class VideoPreviewPresenter(mView: VideoPreviewView?) :
    BasePresenter<VideoPreviewView>(mView) {
}
