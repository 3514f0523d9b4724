package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;

/**
 * The share sheet: WeChat (tv_wechat), Moments (tv_circle), QQ (tv_qq) and QZone (tv_qqzone). A
 * tap on a target hands its view to the listener set with setOnClickListener, which closes the
 * sheet and shares through ShareUtils; 取消 only closes it.
 */
public class ShareDialog extends BottomBaseDialog<ShareDialog> {

    private View.OnClickListener onClickListener;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getContext(), R.layout.dialog_share, null);
        View.OnClickListener target = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.tv_wechat).setOnClickListener(target);
        view.findViewById(R.id.tv_circle).setOnClickListener(target);
        view.findViewById(R.id.tv_qq).setOnClickListener(target);
        view.findViewById(R.id.tv_qqzone).setOnClickListener(target);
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
