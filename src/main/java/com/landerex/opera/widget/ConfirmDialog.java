/*
 * A centered confirm dialog with a title, a message and two buttons, which zooms in and out. The
 * setters only store values; setUiBeforShow copies them onto the views on each show and keeps the
 * layout's own text wherever a value is blank. The cancel button always dismisses. The confirm
 * button runs whatever listener the caller supplied and does not dismiss by itself.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.landerex.opera.R;
import com.landerex.opera.utils.StringUtils;

public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    private TextView tv_default,tv_cancel,tv_title,tv_message;
    private String btnStr,message,title,cancelStr;
    private View.OnClickListener onClickListener;
    /**
     * Both flags default to true, so the title shows and the message is centered unless the caller
     * turns them off.
     */
    private boolean isTitle = true;
    private boolean isCenter = true;
    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        showAnim(new ZoomInEnter());
        dismissAnim( new ZoomOutExit());
        View mview = View.inflate(getContext(), R.layout.dialog_confirm,null);
        tv_default = mview.findViewById(R.id.tv_default);
        tv_cancel = mview.findViewById(R.id.tv_cancel);
        // The title view id comes from the com.landerex R class, not the app's own R.
        tv_title = mview.findViewById(com.landerex.R.id.tv_title);
        tv_message = mview.findViewById(R.id.tv_message);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return mview;
    }

    @Override
    public void setUiBeforShow() {
        // The listener is bound at show time, so one set after showing takes effect only on the
        // next show. A null listener makes the button do nothing when tapped.
        tv_default.setOnClickListener(onClickListener);
        if(!StringUtils.isBlank(btnStr)){
            tv_default.setText(btnStr);
        }
        if(!StringUtils.isBlank(cancelStr)){
            tv_cancel.setText(cancelStr);
        }
        if(!StringUtils.isBlank(message)){
            tv_message.setText(message);
        }
        if(!StringUtils.isBlank(title)){
            tv_title.setText(title);
        }
        if(isTitle){
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }
        if(isCenter){
            tv_message.setGravity(Gravity.CENTER);
        }else {
            // Gravity.LEFT is absolute, so the message stays left-aligned even in right-to-left
            // locales.
            tv_message.setGravity(Gravity.LEFT);
        }
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This setTitle overload takes a boolean and controls whether the title is visible, not its
     * text.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }
}
