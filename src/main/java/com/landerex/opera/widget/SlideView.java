/*
 * Splits its height into 27 equal cells, one letter per cell, and maps the finger's y position to
 * a cell. lastIndex stops repeat reports while the finger stays in one cell. It is cleared when
 * the gesture ends, so the next touch reports again even on the same letter.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the friend list: the letters A to Z and #, top to bottom. Touching or
 * sliding over it reports the letter under the finger to its OnTouchListener.
 */
public class SlideView extends View {

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchListener onTouchListener;
    private int lastIndex = -1;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Takes this class's own OnTouchListener type, not View.OnTouchListener, and only stores it
     * for onTouchEvent.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so (ascent + descent) / 2 is the offset of the glyphs' middle
        // from the baseline. Subtracting it puts that middle at the centre of the cell.
        float baseline = cell / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The y fraction times 27, truncated. On a view 540 px tall, y = 110 gives 110 /
                // 540 × 27 = 5.5, which becomes 5, the letter F.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // The finger can slide past either end during a move, giving −1 or 27 and beyond,
                // so the index is clamped to the first or last letter.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != lastIndex) {
                    lastIndex = index;
                    if (onTouchListener != null) {
                        onTouchListener.onTouch(LETTERS[index]);
                    }
                }
                return true;
            default:
                // Up, cancel and any other action end the gesture and clear lastIndex.
                lastIndex = -1;
                return true;
        }
    }

    public interface OnTouchListener {
        void onTouch(String value);
    }
}
