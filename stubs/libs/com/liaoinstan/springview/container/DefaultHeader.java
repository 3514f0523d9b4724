// Stand-in for com.liaoinstan.springview.container.DefaultHeader (SpringView library), written from the app's calls.
// A text line above the content of a SpringView that tells the pull-to-refresh state.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

public class DefaultHeader implements SpringView.DragHander {

    private final TextView view;
    private final int height;
    private final String[] texts;

    public DefaultHeader(Context context) {
        this(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    /** texts: idle, release, working. */
    DefaultHeader(Context context, String... texts) {
        this.texts = texts;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#888888"));
        view.setTextSize(13);
        height = (int) (60 * context.getResources().getDisplayMetrics().density);
        onState(SpringView.STATE_IDLE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getDragLimitHeight() {
        return height;
    }

    @Override
    public void onState(int state) {
        view.setText(texts[state == SpringView.STATE_RELEASE ? 1 : state == SpringView.STATE_WORKING ? 2 : 0]);
    }
}
