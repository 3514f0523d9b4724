/*
 * Shows a bottom dialog holding an audio list view and a clear button whose click handling is
 * supplied by the caller.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;
import com.landerex.widget.IRecyclerView;

/**
 * 音频列表
 */

public class AudioListDialog extends BottomBaseDialog<AudioListDialog> {

    /**
     * 列表
     */
    private IRecyclerView rv_audio;

    /**
     * 清空
     */
    private TextView tv_clear;

    /**
     * 监听
     */
    private View.OnClickListener onClickListener;

    public AudioListDialog(Context context){
        super(context);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(getContext(), R.layout.dialog_audio_list, null);
        rv_audio = inflate.findViewById(R.id.rv_audio);
        tv_clear = inflate.findViewById(R.id.tv_clear);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The clear listener is attached just before showing, so setOnClickListener has to be
        // called before show; a later call does not reach the button.
        tv_clear.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
