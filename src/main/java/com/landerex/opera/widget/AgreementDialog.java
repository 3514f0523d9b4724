/*
 * Shows an agreement notice whose two quoted document titles are styled as link spans, and which
 * can be closed only through its close button.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.landerex.opera.R;

public class AgreementDialog extends BaseDialog<AgreementDialog> {


    /**
     * 内容
     */
    private TextView tv_content;

    /**
     * 按钮
     */
    private TextView tv_close;

    public AgreementDialog(Context context){
        super(context);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(getContext(), R.layout.dialog_agreement, null);
        // The content view id is taken from the com.landerex R class, while the close button's id
        // comes from this package's R.
        tv_content = inflate.findViewById(com.landerex.R.id.tv_content);
        tv_close = inflate.findViewById(R.id.tv_close);
        // Back presses and taps outside are both disabled, so tv_close is the only way to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        //设置部分文字颜色
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您下载地方戏！我们将通过《地方戏客户端用户协议》和《地方戏客户端隐私政策》帮助您了解我们提供的信息内容，以及您的相关权利。");
        // Each clickable span draws in the paint's link color with no underline; the two span
        // objects are set up identically.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
            @Override
            public void onClick(View widget) {

            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
            @Override
            public void onClick(View widget) {

            }
        };
        // Offsets count characters of the text above: 14 to 26 covers the first 《…》 title at
        // indices 14 through 25, and 27 to 39 covers the second at 27 through 38, so the ranges
        // must be recomputed if the sentence changes.
        builder.setSpan(clickableSpan, 14, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan1, 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(builder);

        // The same two ranges also get a fixed foreground color, and the text is set again after
        // these spans are added.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#008dfb")), 14, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#008dfb")), 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
        tv_content.setText(builder);
        tv_content.setHighlightColor(Color.TRANSPARENT);// 设置点击后的颜色
    }

}
