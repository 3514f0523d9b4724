/*
 * A video controller for the dueeeke player. Any tap on it toggles play and pause. It shows a
 * pause icon only while paused and reports playback progress to an optional listener. Pressing
 * back in full screen returns the activity to portrait and leaves full screen, and the press is
 * not passed on.
 */
package com.landerex.opera.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.landerex.opera.R;

public class CustomController extends BaseVideoController {

    protected ImageView img_pause;
    private OnProgressListener onProgressListener;

    public CustomController(@NonNull Context context) {
        super(context);
    }

    public CustomController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_custom;
    }

    @Override
    protected void initView() {
        super.initView();
        img_pause = mControllerView.findViewById(R.id.img_pause);
        // The whole controller view is the tap target. Each tap asks mMediaPlayer whether it is
        // playing and does the opposite.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                } else {
                    mMediaPlayer.start();
                }
            }
        });
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Any other play state leaves the pause icon unchanged.
        switch (playState) {
            case IjkVideoView.STATE_PLAYING:
                img_pause.setVisibility(GONE);
                break;
            case IjkVideoView.STATE_PAUSED:
                img_pause.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null)
            return 0;
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (onProgressListener != null) {
            // The percent is truncated integer math. For example, position 30000 with duration
            // 120000 gives 30000*100/120000 = 25. A duration of 0 yields 0 instead of dividing by
            // zero.
            int progress = (duration != 0) ? (position * 100 / duration) : 0;
            onProgressListener.onProgress(progress, position, duration);
        }
        // The base class receives the raw position, not the percent.
        return position;
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, the activity is forced back to portrait, then the player leaves full
        // screen and the controller switches to its normal layout. Returning true consumes the
        // back press.
        if (mMediaPlayer.isFullScreen()) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mMediaPlayer.stopFullScreen();
            setPlayerState(IjkVideoView.PLAYER_NORMAL);
            return true;
        }
        return super.onBackPressed();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}
