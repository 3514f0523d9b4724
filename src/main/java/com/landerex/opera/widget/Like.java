package com.landerex.opera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a home clip that takes the taps on the clip: the adapter sets a MyClickListener
 * on it, a single tap shows or hides the controls and a double tap likes the clip.
 */
public class Like extends FrameLayout {

    public Like(Context context) {
        super(context);
    }

    public Like(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
