// Stand-in for com.liaoinstan.springview.widget.SpringView (SpringView library), written from the app's calls.
// A container around one scrolling child: pulling down at the top past the header's height calls
// OnFreshListener.onRefresh, pulling up at the end past the footer's height calls onLoadmore (while enabled).
// Without a header/footer the pull still works, over a bare 60 dp with nothing shown. The header/footer stays
// shown until onFinishFreshAndLoad().
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    /** What a header or footer is told while the user pulls. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_WORKING = 3;

    /** A header or footer: the view shown above/below the content and how far to pull before release acts. */
    public interface DragHander {
        View getView();

        int getDragLimitHeight();

        void onState(int state);
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private DragHander header;
    private DragHander footer;
    private OnFreshListener listener;
    private boolean enableHeader = true;
    private boolean enableFooter = true;

    private View content;
    private final int touchSlop;
    private float startY;
    private float startX;
    /** 1 = pulling the header down, -1 = pulling the footer up, 0 = not dragging. */
    private int dragging;
    private float offset;
    /** 1 = refreshing, -1 = loading, 0 = idle. */
    private int working;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (content != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
                return;
            }
        }
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        if (header != null) {
            findContent();
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, header.getDragLimitHeight(), Gravity.TOP));
        }
        applyOffset();
    }

    public DragHander getFooter() {
        return footer;
    }

    public void setFooter(DragHander footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        if (footer != null) {
            findContent();
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footer.getDragLimitHeight(), Gravity.BOTTOM));
        }
        applyOffset();
    }

    public OnFreshListener getListener() {
        return listener;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    public boolean isEnableFooter() {
        return enableFooter;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    /** Ends a running refresh or load: the header/footer slides away and the content returns. */
    public void onFinishFreshAndLoad() {
        if (working == 0) return;
        DragHander hander = working > 0 ? header : footer;
        working = 0;
        if (hander != null) hander.onState(STATE_IDLE);
        animateTo(0);
    }

    /** The header (direction 1) or footer (-1), or the bare one when none is set. */
    private DragHander hander(int direction) {
        DragHander h = direction > 0 ? header : footer;
        return h != null ? h : bare;
    }

    private final DragHander bare = new DragHander() {
        @Override
        public View getView() {
            return null;
        }

        @Override
        public int getDragLimitHeight() {
            return (int) (60 * getResources().getDisplayMetrics().density);
        }

        @Override
        public void onState(int state) {
        }
    };

    private boolean canRefresh() {
        findContent();
        return listener != null && enableHeader && content != null && !content.canScrollVertically(-1);
    }

    private boolean canLoad() {
        findContent();
        return listener != null && enableFooter && content != null && !content.canScrollVertically(1);
    }

    /**
     * Watches every touch before the children see it (so a child that asked its parents not to intercept
     * still lets the pull start): once a pull begins, the children get a cancel and the pull is handled here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && working == 0) {
                    float dy = ev.getY() - startY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - startX)) {
                        if (dy > 0 && canRefresh()) dragging = 1;
                        else if (dy < 0 && canLoad()) dragging = -1;
                        if (dragging != 0) {
                            startY = ev.getY();
                            if (animator != null) animator.cancel();
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                } else if (dragging != 0) {
                    float dy = ev.getY() - startY;
                    // Half of the finger's way, and only in the pulling direction.
                    offset = dragging > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    DragHander hander = hander(dragging);
                    hander.onState(Math.abs(offset) >= hander.getDragLimitHeight() ? STATE_RELEASE : STATE_PULL);
                    applyOffset();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                if (dragging != 0) return true;
                break;
        }
        super.dispatchTouchEvent(ev);
        // Keep receiving the gesture even where no child takes it, so a pull can start anywhere.
        return true;
    }

    private void release(boolean up) {
        DragHander h = hander(dragging);
        int limit = h.getDragLimitHeight();
        if (up && Math.abs(offset) >= limit) {
            working = dragging;
            dragging = 0;
            h.onState(STATE_WORKING);
            animateTo(working * limit);
            if (working > 0) listener.onRefresh();
            else listener.onLoadmore();
        } else {
            dragging = 0;
            h.onState(STATE_IDLE);
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target);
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
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.getView().setTranslationY(offset - header.getDragLimitHeight());
        if (footer != null) footer.getView().setTranslationY(offset + footer.getDragLimitHeight());
    }
}
