// Stand-in for com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal (SmartRefreshHorizontal library),
// written from the app's calls: a horizontal container around one scrolling child. Pulled left past the end of
// the child, it shows its footer beside the content; let go past the footer's width, it calls the
// OnLoadMoreListener and springs back (the app never calls finishLoadMore). The stand-in has no refresh header:
// setHeaderHeight / setEnableHeaderTranslationContent are only kept.
package com.scwang.smartrefresh.horizontal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshHorizontal extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int defaultFooterWidth;
    private View content;
    private RefreshFooter footer;
    private OnLoadMoreListener onLoadMoreListener;
    private float headerHeight = 100;
    private boolean headerTranslationContent = true;
    private float startX;
    private float startY;
    private boolean dragging;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultFooterWidth = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    /** The content is the first child that is not the footer. */
    private void findContent() {
        if (content != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            if (footer == null || getChildAt(i) != footer.getView()) {
                content = getChildAt(i);
                return;
            }
        }
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        findContent();
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(defaultFooterWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        applyOffset();
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        this.headerHeight = heightDp;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        this.headerTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    private int footerWidth() {
        View v = footer == null ? null : footer.getView();
        return v != null && v.getWidth() > 0 ? v.getWidth() : defaultFooterWidth;
    }

    private boolean canLoad() {
        findContent();
        return onLoadMoreListener != null && content != null && !content.canScrollHorizontally(1);
    }

    /**
     * Watches every touch before the children see it (so a child that asked its parents not to intercept
     * still lets the pull start): once a pull begins, the children get a cancel and the pull is handled here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - startX;
                if (!dragging) {
                    if (dx < -touchSlop && Math.abs(dx) > Math.abs(ev.getY() - startY) && canLoad()) {
                        dragging = true;
                        startX = ev.getX();
                        if (animator != null) animator.cancel();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                } else {
                    offset = Math.min(0, dx / 2);
                    applyOffset();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean load = ev.getActionMasked() == MotionEvent.ACTION_UP && -offset >= footerWidth();
                    dragging = false;
                    springBack();
                    if (load) onLoadMoreListener.onLoadMore(this);
                    return true;
                }
                break;
            default:
                if (dragging) return true;
                break;
        }
        super.dispatchTouchEvent(ev);
        // Keep receiving the gesture even where no child takes it, so a pull can start anywhere.
        return true;
    }

    private void springBack() {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (content != null) content.setTranslationX(offset);
        if (footer != null) footer.getView().setTranslationX(offset + footerWidth());
    }
}
