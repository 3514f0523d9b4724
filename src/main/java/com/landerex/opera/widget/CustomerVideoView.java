/*
 * A VideoView whose measured size is simply the space its parent offers, so the video fills its
 * box even if that stretches the picture.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomerVideoView extends VideoView {

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fill the space offered by the parent, ignoring the video's aspect ratio
        int width = getDefaultSize(0, widthMeasureSpec);
        // With a default of 0, getDefaultSize measures an UNSPECIFIED spec as 0, while AT_MOST and
        // EXACTLY both take the spec's size.
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
