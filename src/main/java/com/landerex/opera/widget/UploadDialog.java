/*
 * Shows a popup offering video and audio choices, whose content area is stretched to the full
 * screen width and to a caller-given height. setHeight and setOnClickListener only store values.
 * setUiBeforShow applies them to the views bound in onCreatePopupView, so both should be called
 * before the popup is shown.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.landerex.opera.R;
import com.landerex.opera.utils.CommonUtils;

public class UploadDialog extends BasePopup<UploadDialog> {

    private TextView tv_video;
    private TextView tv_audio;
    private View.OnClickListener onClickListener;
    private RelativeLayout ll_content;
    /**
     * Defaults to 0, so without setHeight the content area is laid out with zero height.
     */
    private int height=0;


    public UploadDialog(Context context) {
        super(context);

    }

    @Override
    public View onCreatePopupView() {
        View mPopupView = View.inflate(getContext(), R.layout.dialog_upload, null);
        tv_video = mPopupView.findViewById(R.id.tv_video);
        tv_audio=mPopupView.findViewById(R.id.tv_audio);
        ll_content=mPopupView.findViewById(R.id.ll_content);
        return mPopupView;
    }

    @Override
    public void setUiBeforShow() {
        ViewGroup.LayoutParams params =ll_content.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height=height;
        ll_content.setLayoutParams(params);
        // Both options share one listener, which has to tell them apart by the clicked view's id.
        tv_video.setOnClickListener(onClickListener);
        tv_audio.setOnClickListener(onClickListener);
    }

    public void setHeight(int height){
        this.height=height;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
