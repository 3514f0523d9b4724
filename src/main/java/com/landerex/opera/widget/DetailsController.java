/*
 * The bar's visibility, the ViewListener and the autoHide timer move together through show and
 * hide. show starts the timer only in the playing state, hide cancels it, and setPlayState
 * restarts it when playback starts with the bar shown. While the seek bar is dragged, tracking
 * stops setProgress from moving the thumb and the timer is held until release, when the player
 * seeks and the bar shows again. Switching full screen and pressing back both set the activity's
 * orientation before calling the player's full-screen methods.
 */
package com.landerex.opera.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.landerex.opera.R;

import java.util.Locale;

/**
 * The player controller of the video details: a bar with play/pause, the position with a seek bar
 * and the full screen switch (which turns the screen to landscape). A tap on the video shows or
 * hides the bar; while playing it hides again after a few seconds. The ViewListener is told each
 * time the bar shows (true) or hides (false), so the screen's own buttons over the video go with it.
 */
public class DetailsController extends BaseVideoController {

    /**
     * While playing, the bar hides 4000 ms after the last show or play-state change.
     */
    private static final long HIDE_DELAY = 4000;

    private View ll_bar;
    private TextView tv_play;
    private TextView tv_time;
    private SeekBar sb_progress;
    private TextView tv_full;
    private boolean tracking = false;
    private ViewListener viewListener;

    public DetailsController(@NonNull Context context) {
        super(context);
    }

    public DetailsController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_details;
    }

    @Override
    protected void initView() {
        super.initView();
        ll_bar = mControllerView.findViewById(R.id.ll_bar);
        tv_play = mControllerView.findViewById(R.id.tv_play);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowing) {
                    hide();
                } else {
                    show();
                }
            }
        });
        tv_time = mControllerView.findViewById(R.id.tv_time);
        sb_progress = mControllerView.findViewById(R.id.sb_progress);
        tv_full = mControllerView.findViewById(R.id.tv_full);
        tv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        tv_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        // The bar starts shown.
        mShowing = true;
        // Progress changes during a drag are ignored, and the player seeks once, on release.
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // The pending hide is cancelled so the bar cannot vanish under the finger.
                removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (mMediaPlayer != null) {
                    // Maps the thumb to a time: with a max of 1000, progress 250 on a 200000 ms
                    // video seeks to 50000 ms.
                    mMediaPlayer.seekTo(mMediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
                    setProgress();
                }
                // Showing the bar again restarts the hide timer from the release.
                show();
            }
        });
    }

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void show() {
        super.show();
        ll_bar.setVisibility(VISIBLE);
        if (viewListener != null) {
            viewListener.change(true);
        }
        // The old timer is removed first so repeated shows do not stack hides. When not playing,
        // no timer is set and the bar stays shown.
        removeCallbacks(autoHide);
        if (mCurrentPlayState == IjkVideoView.STATE_PLAYING) {
            postDelayed(autoHide, HIDE_DELAY);
        }
    }

    @Override
    public void hide() {
        super.hide();
        ll_bar.setVisibility(GONE);
        if (viewListener != null) {
            viewListener.change(false);
        }
        removeCallbacks(autoHide);
    }

    private void toggleFullScreen() {
        // Without an attached player the button does nothing.
        if (mMediaPlayer == null) {
            return;
        }
        // The activity may not be found; then only the player's full-screen state changes, with no
        // orientation request.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mMediaPlayer.isFullScreen()) {
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mMediaPlayer.stopFullScreen();
        } else {
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mMediaPlayer.startFullScreen();
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // The label names the action a tap will take: 暂停 while playing, 播放 otherwise.
        tv_play.setText(playState == IjkVideoView.STATE_PLAYING ? "暂停" : "播放");
        setProgress();
        // Playback starting while the bar is shown restarts the hide timer, since show may have
        // run while paused and set none.
        if (playState == IjkVideoView.STATE_PLAYING && mShowing) {
            removeCallbacks(autoHide);
            postDelayed(autoHide, HIDE_DELAY);
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        tv_full.setText(playerState == IjkVideoView.PLAYER_FULL_SCREEN ? "退出全屏" : "全屏");
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (!tracking) {
            // The product is taken as a long to avoid int overflow: position 30000 with a max of
            // 1000 over a duration of 120000 gives 250, and a zero duration leaves the thumb at 0.
            // The thumb is not moved while dragging, so it follows the finger.
            sb_progress.setProgress(duration > 0 ? (int) ((long) position * sb_progress.getMax() / duration) : 0);
        }
        tv_time.setText(format(position) + "/" + format(duration));
        // Returns the position in milliseconds, or 0 without a player.
        return position;
    }

    /**
     * Shows whole seconds as minutes and seconds, with minutes not capped at 59: 125000 gives
     * 02:05 and 3700000 gives 61:40.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, back returns to portrait and leaves full screen.
        if (mMediaPlayer != null && mMediaPlayer.isFullScreen()) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mMediaPlayer.stopFullScreen();
            // Returning true reports the press as handled; otherwise the base class handles it.
            return true;
        }
        return super.onBackPressed();
    }
}
