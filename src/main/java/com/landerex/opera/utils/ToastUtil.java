package com.landerex.opera.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast for the duration given (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
 */
public class ToastUtil {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
