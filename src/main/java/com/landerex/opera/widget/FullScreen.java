package com.landerex.opera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the whole space it is given instead of keeping the video's proportions,
 * for the looping background clip behind the sign-in screens.
 */
public class FullScreen extends VideoView {

    public FullScreen(Context context) {
        super(context);
    }

    public FullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
