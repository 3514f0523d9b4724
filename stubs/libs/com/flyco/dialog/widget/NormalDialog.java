// Stand-in for com.flyco.dialog.widget.NormalDialog (FlycoDialog library), written from the app's calls:
// a message dialog with one to three buttons; each button calls the OnBtnClickL given for it, in order.
// style(0) shows a title line ("温馨提示") above the content, style(1) shows the content alone.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {

    private String content = "";
    private int style = 0;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    private TextView tvTitle;
    private TextView tvContent;
    private final TextView[] buttons = new TextView[3];

    public NormalDialog(Context context) {
        super(context);
        showAnim(new ZoomInEnter());
        dismissAnim(new ZoomOutExit());
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        // A count outside 1..3 is clamped here; FlycoDialog's dialog rejects it with an
        // IllegalStateException instead.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        for (int i = 0; i < btnTexts.length && i < this.btnTexts.length; i++) {
            this.btnTexts[i] = btnTexts[i];
        }
        return this;
    }

    /** The listeners in button order; a button without a listener just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackground(bg);

        tvTitle = new TextView(context);
        tvTitle.setText("温馨提示");
        tvTitle.setTextSize(17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(dp(16), dp(16), dp(16), 0);
        root.addView(tvTitle);

        tvContent = new TextView(context);
        tvContent.setTextSize(15);
        tvContent.setTextColor(Color.parseColor("#383838"));
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(dp(16), dp(20), dp(16), dp(20));
        root.addView(tvContent);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(15);
            button.setTextColor(Color.parseColor("#E8412F"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons[i] = button;
            bar.addView(button, new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        root.addView(bar);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(btnTexts[i]);
            buttons[i].setVisibility(i < btnNum ? View.VISIBLE : View.GONE);
        }
        // The first of two or three buttons is the quiet one.
        buttons[0].setTextColor(Color.parseColor(btnNum > 1 ? "#8A8A8A" : "#E8412F"));
    }
}
