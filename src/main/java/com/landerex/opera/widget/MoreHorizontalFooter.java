package com.landerex.opera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * The footer at the end of a followed user's horizontal clip strip: pulled past the last clip it
 * shows "查看更多", and letting go loads more (the user's page).
 */
public class MoreHorizontalFooter extends TextView implements RefreshFooter {

    public MoreHorizontalFooter(Context context) {
        this(context, null);
    }

    public MoreHorizontalFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("查\n看\n更\n多");
        setTextColor(Color.parseColor("#999999"));
        setTextSize(12);
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }
}
