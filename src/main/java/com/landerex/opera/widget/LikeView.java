/*
 * Draws a filled heart centred in the padded area and colours it from the isLike flag. setLike and
 * setUnlike only change the flag and ask for a redraw, and onDraw rebuilds the path at the current
 * size on every pass. The pop animation plays only when setLike moves the heart from unliked to
 * liked.
 */
package com.landerex.opera.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heart of a clip's like button: white when not liked, red when liked. setLike turns it red
 * with a short pop, setUnlike turns it white.
 */
public class LikeView extends View {

    private static final int COLOR_LIKE = Color.parseColor("#F2344B");
    private static final int COLOR_UNLIKE = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean isLike = false;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLike() {
        // The change is read before the flag is set, so the pop plays only on the unliked-to-liked
        // step; calling setLike on a liked heart just redraws it.
        boolean changed = !isLike;
        isLike = true;
        invalidate();
        if (changed) {
            AnimatorSet pop = new AnimatorSet();
            // Both axes scale 1 → 1.3 → 1 together over 300 ms, so the view ends at its normal
            // size after the pop.
            pop.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
            pop.setDuration(300);
            pop.start();
        }
    }

    public void setUnlike() {
        isLike = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The heart fits the smaller side and is centred along the other. For example, 100×60 of
        // content gives size 60, a left offset of (100 − 60) / 2 = 20 and a top offset of 0.
        float size = Math.min(w, h);
        // Zero or less when the padding takes the whole view, so there is nothing to draw.
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        heart.reset();
        heart.moveTo(left + size / 2, top + size * 0.9f);
        // The left curve runs from the bottom point at 0.9 of the size up to the notch at 0.28,
        // and the right curve mirrors it back down. Some control points lie just outside the
        // square, which rounds the lobes.
        heart.cubicTo(left - size * 0.1f, top + size * 0.45f, left + size * 0.15f, top - size * 0.05f,
                left + size / 2, top + size * 0.28f);
        heart.cubicTo(left + size * 0.85f, top - size * 0.05f, left + size * 1.1f, top + size * 0.45f,
                left + size / 2, top + size * 0.9f);
        heart.close();
        paint.setColor(isLike ? COLOR_LIKE : COLOR_UNLIKE);
        canvas.drawPath(heart, paint);
    }
}
