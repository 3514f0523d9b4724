// Stand-in for com.weigan.loopview.LoopView (LoopView library), written from the app's calls: a wheel list
// showing five rows with the selected item in the middle. Dragging turns it; on release it settles on the
// nearest item, and a tap on a row above or below the middle selects that row. When the selection changes
// this way the OnItemSelectedListener is called; setItems/setInitPosition only set it.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private int selectedItem;
    /** Pixels the wheel is turned away from the selected item while dragging (positive = finger moved down). */
    private float dragOffset;
    private float downY;
    private boolean dragging;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * d);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(d);
        setClickable(true);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        if (selectedItem >= this.items.size()) selectedItem = Math.max(0, this.items.size() - 1);
        dragOffset = 0;
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        if (initPosition >= 0 && initPosition < items.size()) selectedItem = initPosition;
        else selectedItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (100 * getResources().getDisplayMetrics().density), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        int rowsEachSide = VISIBLE_ROWS / 2 + 1;
        for (int i = selectedItem - rowsEachSide - (int) (dragOffset / rowHeight);
             i <= selectedItem + rowsEachSide - (int) (dragOffset / rowHeight); i++) {
            if (i < 0 || i >= items.size()) continue;
            float y = centerY + (i - selectedItem) * rowHeight + dragOffset;
            float distance = Math.abs(y - centerY) / rowHeight;
            textPaint.setColor(distance < 0.5f ? Color.parseColor("#222222") : Color.parseColor("#AAAAAA"));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(items.get(i), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) dragging = true;
                if (dragging) {
                    // Not past the first or the last item.
                    float max = selectedItem * rowHeight;
                    float min = -(items.size() - 1 - selectedItem) * rowHeight;
                    dragOffset = Math.max(min, Math.min(max, dy));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                // On release this stub only settles on the nearest row; a fast swipe does not keep
                // the wheel turning, unlike the LoopView library, which flings it on with inertia.
                // The library's wheel also wraps from the last item back to the first unless
                // looping is turned off, while this stub stops at both ends.
                if (dragging) {
                    target = selectedItem - Math.round(dragOffset / rowHeight);
                } else {
                    target = selectedItem + Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    performClick();
                }
                dragOffset = 0;
                dragging = false;
                select(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int target) {
        target = Math.max(0, Math.min(items.size() - 1, target));
        boolean changed = target != selectedItem;
        selectedItem = target;
        invalidate();
        if (changed && listener != null) listener.onItemSelected(target);
    }
}
