/*
 * onFinishInflate records the inflated children as the content and then adds the three state views
 * above them. show turns loadingState into visibility for all four groups. setLoadingState stores
 * a new state and shows it; the error view's tap moves back to loading before asking the listener
 * to reload. Until inflation finishes the state views do not exist, so show does nothing.
 */
package com.landerex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout around a screen's content that shows the state of its loading: 1 loading (the
 * state it starts in), 2 error (a tap asks the OnErrorClickListener to load again), 3 empty,
 * 4 the content. The state views are built here; the content is the layout's children.
 */
public class StatusLayout extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_CONTENT = 4;

    private int loadingState = STATE_LOADING;
    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private View errorView;
    private View emptyView;
    private OnErrorClickListener onErrorClickListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are read before the state views are added, so only the inflated content is
        // hidden and shown. Views added later with addView are not in this list.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }

        ProgressBar progressBar = new ProgressBar(getContext());
        loadingView = progressBar;
        // Added after the content, the state views draw above it in the FrameLayout; the spinner
        // keeps its own size and is centred.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = stateText("加载失败，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shows first, and the reload the listener starts is expected to move
                // the state on to content, error or empty.
                setLoadingState(STATE_LOADING);
                if (onErrorClickListener != null) {
                    onErrorClickListener.onErrorClick();
                }
            }
        });
        // The error text fills the whole layout, so a tap anywhere on it retries.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = stateText("暂无数据");
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Applies the state set so far, which is loading unless setLoadingState was called before
        // inflation finished.
        show();
    }

    private TextView stateText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public int getLoadingState() {
        return loadingState;
    }

    /**
     * No range check: a value outside 1 to 4 hides the content and all three state views.
     */
    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
        show();
    }

    /**
     * The content stays under the empty text (so a pull can still refresh it); loading and error
     * take its place.
     */
    private void show() {
        // No loadingView means onFinishInflate has not run yet. The state is kept and applied by
        // the show call at its end.
        if (loadingView == null) {
            return;
        }
        boolean content = loadingState == STATE_CONTENT || loadingState == STATE_EMPTY;
        for (View view : contentViews) {
            // INVISIBLE rather than GONE keeps the content measured and laid out while it is
            // hidden.
            view.setVisibility(content ? VISIBLE : INVISIBLE);
        }
        loadingView.setVisibility(loadingState == STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(loadingState == STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(loadingState == STATE_EMPTY ? VISIBLE : GONE);
    }

    public void setOnErrorClickListener(OnErrorClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }

    public interface OnErrorClickListener {
        void onErrorClick();
    }
}
