// Stand-in for com.githang.statusbar.StatusBarCompat (StatusBarCompat library), written from the app's calls:
// sets the status bar colour and the colour of its text/icons through the window.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Solid status bar of the given colour; text/icons turn dark on a light colour, light on a dark one. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        setLightStatusBar(window, luminance < 0.5);
    }

    /**
     * lightStatusBar true: light (white) status bar text and icons; false: dark ones. (As the app uses it:
     * true where it asks ImmersionBar for a light font, false where it asks for a dark one.)
     */
    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        if (window == null || Build.VERSION.SDK_INT < 23) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
