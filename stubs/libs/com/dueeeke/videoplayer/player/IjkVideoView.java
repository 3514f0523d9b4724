// Stand-in for the DKVideoPlayer (dueeeke) IjkVideoView: a video renderer that is not rebuilt. A black
// FrameLayout that decodes nothing: it keeps the url, the play state, the player (full-screen) state and a
// position that runs with the clock while "playing" over a nominal duration, and tells its controller and its
// OnVideoViewStateChangeListeners of every state change (start from idle: PREPARING at once, then PREPARED and
// PLAYING on the main looper).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Nothing is decoded, so every video lasts this long (ms). */
    private static final long NOMINAL_DURATION = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnVideoViewStateChangeListener> listeners = new ArrayList<>();
    private BaseVideoController controller;
    private String url;
    private boolean looping;
    private boolean playOnMobileNetwork;
    private boolean fullScreen;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    /** Position (ms) when playing last started or the position was last set. */
    private long basePosition;
    /** SystemClock.uptimeMillis() when playing last started; -1 when not playing. */
    private long playingSince = -1;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PREPARING) return;
            setPlayState(STATE_PREPARED);
            play();
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) return;
            basePosition = NOMINAL_DURATION;
            playingSince = -1;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * In this stub the url is only kept and tested for blankness by start(); nothing opens or
     * fetches it, unlike DKVideoPlayer, which passes it to the player as its data source.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        switch (playState) {
            case STATE_IDLE:
            case STATE_ERROR:
                // Only a missing or blank url gives STATE_ERROR here; a source that cannot be
                // reached or decoded, which DKVideoPlayer reports as STATE_ERROR, still goes on to
                // PLAYING in this stub.
                if (url == null || url.trim().isEmpty()) {
                    setPlayState(STATE_ERROR);
                    return;
                }
                VideoViewManager.instance().setCurrentVideoPlayer(this);
                basePosition = 0;
                setPlayState(STATE_PREPARING);
                handler.post(prepared);
                break;
            case STATE_PLAYBACK_COMPLETED:
                basePosition = 0;
                play();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
                play();
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        basePosition = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(completed);
        setPlayState(STATE_PAUSED);
    }

    /** Stops and forgets the playback (the url and the controller stay); start() plays from the beginning. */
    public void release() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completed);
        basePosition = 0;
        playingSince = -1;
        if (fullScreen) stopFullScreen();
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    public void seekTo(long position) {
        if (playState == STATE_IDLE || playState == STATE_PREPARING || playState == STATE_ERROR) return;
        basePosition = Math.max(0, Math.min(position, NOMINAL_DURATION));
        if (playState == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public long getDuration() {
        switch (playState) {
            case STATE_PREPARED:
            case STATE_PLAYING:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                return NOMINAL_DURATION;
            default:
                return 0;
        }
    }

    /**
     * In this stub the position comes from the clock, not a decoder, so it moves on through any
     * stall: basePosition 4000 after 2500 ms of playing gives 6500, capped at 15000, or taken
     * modulo 15000 when looping.
     */
    public long getCurrentPosition() {
        if (playingSince < 0) return basePosition;
        long position = basePosition + SystemClock.uptimeMillis() - playingSince;
        return looping ? position % NOMINAL_DURATION : Math.min(position, NOMINAL_DURATION);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void startFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completed);
        if (!looping) handler.postDelayed(completed, Math.max(0, NOMINAL_DURATION - basePosition));
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.setPlayState(state);
        for (OnVideoViewStateChangeListener l : new ArrayList<>(listeners)) l.onPlayStateChanged(state);
    }

    private void setPlayerState(int state) {
        playerState = state;
        if (controller != null) controller.setPlayerState(state);
        for (OnVideoViewStateChangeListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(state);
    }
}
