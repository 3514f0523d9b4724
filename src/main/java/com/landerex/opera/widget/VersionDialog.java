/*
 * Shows an update dialog that the user can leave only through its update button or close icon. The
 * constructor blocks cancelling by back press and by an outside touch. One caller-given listener
 * is attached to both controls in setUiBeforShow.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.landerex.opera.R;

public class VersionDialog extends BaseDialog{

    TextView tv_update;
    ImageView img_close;
    private View.OnClickListener onClickListener;

    public VersionDialog(Context context) {
        super(context);
        // Without these two calls, a back press or an outside tap would close the dialog without
        // running the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    @Override
    public View onCreateView() {
        View mPopupView = View.inflate(getContext(), R.layout.dialog_version, null);
        tv_update = mPopupView.findViewById(R.id.tv_update);
        img_close=mPopupView.findViewById(R.id.img_close);
        return mPopupView;
    }

    @Override
    public void setUiBeforShow() {
        tv_update.setOnClickListener(onClickListener);
        img_close.setOnClickListener(onClickListener);
    }

    public void  setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
}
