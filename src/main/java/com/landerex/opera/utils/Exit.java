package com.landerex.opera.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The double back press that leaves the app: doExitInOneSecond arms it for one second, and a
 * second press within that second finds isExit() true.
 */
public class Exit {

    private static final long EXIT_WINDOW = 1000;

    private boolean isExit = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable disarm = new Runnable() {
        @Override
        public void run() {
            isExit = false;
        }
    };

    public void doExitInOneSecond() {
        isExit = true;
        handler.removeCallbacks(disarm);
        handler.postDelayed(disarm, EXIT_WINDOW);
    }

    public boolean isExit() {
        return isExit;
    }
}
