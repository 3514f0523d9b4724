// Stand-in for the DKVideoPlayer (dueeeke) VideoViewManager (a video renderer that is not rebuilt): knows
// the video view that started last and releases it on request.
package com.dueeeke.videoplayer.player;

import java.lang.ref.WeakReference;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private WeakReference<IjkVideoView> current;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void setCurrentVideoPlayer(IjkVideoView player) {
        current = new WeakReference<>(player);
    }

    public IjkVideoView getCurrentVideoPlayer() {
        return current == null ? null : current.get();
    }

    public void releaseVideoPlayer() {
        IjkVideoView player = getCurrentVideoPlayer();
        current = null;
        if (player != null) player.release();
    }
}
