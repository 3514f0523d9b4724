package com.landerex.opera.widget;

import android.content.Context;

import com.landerex.opera.R;

/**
 * The share sheet: WeChat (tv_wechat), Moments (tv_circle), QQ (tv_qq) and QZone (tv_qqzone). A
 * tap on a target hands its view to the listener set with setOnClickListener, which closes the
 * sheet and shares through ShareUtils; 取消 only closes it.
 */
public class ShareDialog extends SheetDialog<ShareDialog> {

    public ShareDialog(Context context) {
        super(context, R.layout.dialog_share, R.id.tv_wechat, R.id.tv_circle, R.id.tv_qq, R.id.tv_qqzone);
    }
}
