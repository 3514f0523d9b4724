package com.landerex.opera.widget;

/**
 * What a clip's player controller reports: the progress (percent, position and duration in ms),
 * and the start of playback with the play state.
 */
public interface OnProgressListener {

    void onProgress(int progress, long position, long duration);

    void onStart(int state);
}
