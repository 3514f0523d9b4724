package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;

/**
 * The sheet of my own clip: delete it (ll_delete) or choose who may see it (ll_access). A tap on
 * either hands its view to the listener set with setOnClickListener; 取消 only closes the sheet.
 */
public class ClipDialog extends BottomBaseDialog<ClipDialog> {

    private View.OnClickListener onClickListener;

    public ClipDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getContext(), R.layout.dialog_clip, null);
        View.OnClickListener item = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.ll_delete).setOnClickListener(item);
        view.findViewById(R.id.ll_access).setOnClickListener(item);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
