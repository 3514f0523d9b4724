// Stand-in for com.jyn.vcview.VerificationCodeView (VerificationCodeView library), written from the app's calls:
// a row of six one-digit EditText cells. Typing fills the cells left to right (text put into a cell that
// already holds a digit, or several digits at once, e.g. getChildAt(0) as EditText setText("123456"), flows on
// into the next cells); DEL on an empty cell goes back one cell. Each change calls onTextChange, and
// onComplete(view, code) is called once every cell holds a digit.
package com.jyn.vcview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;

public class VerificationCodeView extends LinearLayout {

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private static final int COUNT = 6;

    private final EditText[] cells = new EditText[COUNT];
    private OnCodeFinishListener onCodeFinishListener;
    private int depth;
    private boolean completed;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to LinearLayout: six cells, their size, colours, number input and
     * background are fixed here, unlike the library, which reads the cell count and these settings
     * from its own styled attributes.
     */
    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT; i++) {
            if (i > 0) addView(new Space(context), new LayoutParams(0, 1, 1));
            final int index = i;
            EditText cell = new EditText(context);
            cell.setInputType(InputType.TYPE_CLASS_NUMBER);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.parseColor("#222222"));
            cell.setPadding(0, 0, 0, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(2, Color.parseColor("#BBBBBB"));
            bg.setCornerRadius(6);
            cell.setBackground(bg);
            cell.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onCellChanged(index, s);
                }
            });
            cell.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && cells[index].length() == 0 && index > 0) {
                        cells[index - 1].setText("");
                        cells[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            cells[i] = cell;
            addView(cell, new LayoutParams(size, size));
        }
    }

    /** Width (and height) of each cell in pixels. */
    public void setmEtWidth(int width) {
        for (EditText cell : cells) {
            LayoutParams lp = (LayoutParams) cell.getLayoutParams();
            lp.width = width;
            lp.height = width;
            cell.setLayoutParams(lp);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    private void onCellChanged(int index, Editable s) {
        depth++;
        try {
            String digits = s.toString().replaceAll("[^0-9]", "");
            if (!digits.equals(s.toString()) || digits.length() > 1) {
                // One digit stays in this cell, the rest flows on into the next cells.
                String rest = digits.length() > 1 ? digits.substring(1) : "";
                s.replace(0, s.length(), digits.isEmpty() ? "" : digits.substring(0, 1));
                if (!rest.isEmpty() && index < COUNT - 1) {
                    cells[index + 1].setText(rest);
                    cells[index + 1].setSelection(cells[index + 1].length());
                    return;
                }
            }
            if (s.length() == 1 && index < COUNT - 1) {
                cells[index + 1].requestFocus();
            }
        } finally {
            depth--;
            if (depth == 0) notifyChange();
        }
    }

    private void notifyChange() {
        StringBuilder code = new StringBuilder();
        for (EditText cell : cells) code.append(cell.getText());
        String content = code.toString();
        if (onCodeFinishListener == null) return;
        onCodeFinishListener.onTextChange(this, content);
        if (content.length() == COUNT) {
            if (!completed) {
                completed = true;
                onCodeFinishListener.onComplete(this, content);
            }
        } else {
            completed = false;
        }
    }
}
