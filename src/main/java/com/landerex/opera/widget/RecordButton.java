/*
 * A round record button with two ways to use it: a tap toggles recording, and a press held for 500
 * ms starts recording, which stops on release. While the press is held, vertical drags report
 * zoom. performClick is the single place that flips the recording flag, runs the scale animation
 * and tells the listener. onDraw reads that flag for the colour and the label.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 录制按钮：点按开始或停止录制；按住录制、松开停止，按住上下滑动缩放。
 */
public class RecordButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordListener recordListener;
    private boolean recording;
    private boolean holding;
    private float downY;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 显示录制中的样子（不通知监听）
     */
    public void startAnim() {
        recording = true;
        animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).start();
        invalidate();
    }

    private void stopAnim() {
        recording = false;
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // With no listener a tap changes nothing, not even the look; only startAnim can then show
        // the recording state.
        if (recordListener == null) return true;
        if (recording) {
            stopAnim();
            recordListener.onRecordStop();
        } else {
            startAnim();
            recordListener.onRecordStart();
        }
        return true;
    }

    private final Runnable hold = new Runnable() {
        @Override
        public void run() {
            holding = true;
            // A hold only starts recording. If a tap had already started it, the hold leaves it
            // running and the release then stops it.
            if (!recording) performClick();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                holding = false;
                postDelayed(hold, 500);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Zoom is the upward drag from the press point as a fraction of the button's
                // height. On a 100 px button, dragging 50 px up gives 0.5 and dragging down gives
                // a negative value. Zoom is reported only after the hold has fired.
                if (holding && recordListener != null) recordListener.onZoom((downY - event.getY()) / getHeight());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(hold);
                // A short tap, where the hold never fired, toggles recording. A release while
                // recording stops it, whether the recording began from this hold or from an
                // earlier tap.
                if (!holding || recording) performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only drops the pending hold; a recording that is already running keeps
                // going.
                removeCallbacks(hold);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle's radius is half the smaller side. The label is r/2 high, and its baseline is
        // moved down by r/6 so it sits near the centre.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(recording ? Color.parseColor("#B71C1C") : Color.parseColor("#E53935"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(recording ? "停止" : "录制", getWidth() / 2f, getHeight() / 2f + r / 6, paint);
    }
}
