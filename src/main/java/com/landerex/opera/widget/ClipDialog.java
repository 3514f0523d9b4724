package com.landerex.opera.widget;

import android.content.Context;

import com.landerex.opera.R;

/**
 * The sheet of my own clip: delete it (ll_delete) or choose who may see it (ll_access). A tap on
 * either hands its view to the listener set with setOnClickListener; 取消 only closes the sheet.
 */
public class ClipDialog extends SheetDialog<ClipDialog> {

    public ClipDialog(Context context) {
        super(context, R.layout.dialog_clip, R.id.ll_delete, R.id.ll_access);
    }
}
