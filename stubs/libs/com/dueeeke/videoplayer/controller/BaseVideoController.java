// Stand-in for the DKVideoPlayer (dueeeke) BaseVideoController (a video renderer that is not rebuilt): the
// FrameLayout base of a video view's controller. It inflates getLayoutId() into itself (mControllerView),
// gets the player it controls (mMediaPlayer) and the play/player states from it, and while the player plays
// it calls setProgress() once a second.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

public abstract class BaseVideoController extends FrameLayout {
    private static final long PROGRESS_PERIOD = 1000;

    protected View mControllerView;
    protected IjkVideoView mMediaPlayer;
    protected boolean mShowing;
    protected int mCurrentPlayState = IjkVideoView.STATE_IDLE;
    protected int mCurrentPlayerState = IjkVideoView.PLAYER_NORMAL;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mCurrentPlayState != IjkVideoView.STATE_PLAYING) return;
            setProgress();
            handler.postDelayed(this, PROGRESS_PERIOD);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /** Called by the player on each play state change (IjkVideoView.STATE_*). */
    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
        handler.removeCallbacks(progressTick);
        if (playState == IjkVideoView.STATE_PLAYING) {
            handler.post(progressTick);
        }
    }

    /** Called by the player on each player state change (IjkVideoView.PLAYER_*). */
    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    /** Reads the player's position; subclasses show it. Answers the position. */
    protected int setProgress() {
        return mMediaPlayer == null ? 0 : (int) mMediaPlayer.getCurrentPosition();
    }

    public void show() {
        mShowing = true;
    }

    public void hide() {
        mShowing = false;
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    protected void doStartStopFullScreen() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isFullScreen()) {
            mMediaPlayer.stopFullScreen();
        } else {
            mMediaPlayer.startFullScreen();
        }
    }

    /** Answers whether the back press was consumed. */
    public boolean onBackPressed() {
        return false;
    }
}
