// Stand-in for the DKVideoPlayer (dueeeke) listener of a video view's state changes (a video renderer that
// is not rebuilt). Play states: see IjkVideoView.STATE_*; player states: IjkVideoView.PLAYER_*.
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
