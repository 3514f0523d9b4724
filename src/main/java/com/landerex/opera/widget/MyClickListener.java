package com.landerex.opera.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a single tap from a double tap on a view: a second tap within the interval makes a double
 * tap, otherwise the tap is reported as single once the interval has passed.
 */
public class MyClickListener implements View.OnTouchListener {

    private static final long DOUBLE_TAP_INTERVAL = 300;

    private final MyClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (clickCount == 1) {
                callBack.oneClick();
            } else if (clickCount >= 2) {
                callBack.doubleClick();
            }
            clickCount = 0;
        }
    };

    public MyClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickCount++;
            handler.removeCallbacks(report);
            if (clickCount >= 2) {
                handler.post(report);
            } else {
                handler.postDelayed(report, DOUBLE_TAP_INTERVAL);
            }
        }
        return true;
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }
}
