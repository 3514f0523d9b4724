package com.landerex.opera.utils;

import android.content.Context;

/**
 * The app's own notification for the splash screen's update download. The splash screen only
 * creates it; nothing is posted yet.
 */
public class CustomNotification {

    private final Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }
}
