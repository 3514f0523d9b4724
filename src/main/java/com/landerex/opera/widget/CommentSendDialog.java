/*
 * A bottom input sheet for writing a comment. It opens the soft keyboard shortly after showing.
 * When the keyboard's send action fires, non-blank text goes to a SendListener. The window never
 * resizes for the keyboard, so ll_bottom starts at zero height and the caller sizes it through
 * refreshHeight. Tapping the area above closes the sheet, and the at-button is forwarded to the
 * listener through onAt.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;
import com.landerex.opera.utils.CommonUtils;
import com.landerex.opera.utils.StringUtils;
import com.landerex.opera.utils.ToastUtil;

public class CommentSendDialog extends BottomBaseDialog<CommentSendDialog> {

    private TEditText et_content;
    private View ll_bottom,v_top,rl_at;
    private String type;
    private int position;
    private SendListener sendListener;
    /**
     * Bound to the Looper of the thread that built the dialog. Any message focuses the input and
     * asks the input method manager to show the keyboard, and any exception there is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                et_content.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);
            }catch (Exception ignored){

            }
        }
    };

    public CommentSendDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        Window window = getWindow();
        window.getAttributes();
        // ADJUST_NOTHING makes the keyboard cover the window instead of resizing it, which is why
        // ll_bottom's height is set by hand.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        showAnim(null);
        View mView = View.inflate(getContext(), R.layout.dialog_comment_send,null);
        et_content = mView.findViewById(R.id.et_content);
        ll_bottom = mView.findViewById(R.id.ll_bottom);
        v_top = mView.findViewById(R.id.v_top);
        rl_at = mView.findViewById(R.id.rl_at);
        ViewGroup.LayoutParams params = ll_bottom.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        // Zero height hides the bottom spacer until refreshHeight gives it a size. Its width
        // follows the screen width from CommonUtils.
        params.height = 0;
        ll_bottom.setLayoutParams(params);
        rl_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendListener!=null){
                    sendListener.onAt();
                }
            }
        });
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Text that StringUtils.isBlank rejects shows a
                // toast and keeps the sheet open.
                if(actionId== EditorInfo.IME_ACTION_SEND){
                    //发送消息
                    if(StringUtils.isBlank(et_content.getText().toString())){
                        ToastUtil.show(getContext(),"内容不能为空",1);
                    }else {
                        sendListener.onSend(et_content.getText().toString());
                        // The text is cleared before dismiss, so the sheet opens empty the next
                        // time it is shown.
                        et_content.setText("");
                        dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        v_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mView;
    }

    @Override
    public void setUiBeforShow() {
        // The keyboard request is deferred 400 ms through the handler instead of being made while
        // the dialog is still being shown. The message code 0 is never read.
        handler.sendEmptyMessageDelayed(0,400);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Resizes the bottom spacer to the given pixel height and keeps the screen width; passing 0
     * collapses it again.
     */
    public void refreshHeight(int height){
        ViewGroup.LayoutParams params = ll_bottom.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = height;
        ll_bottom.setLayoutParams(params);
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setObject(TObject object){
        et_content.setObject(object);
    }

    /**
     * Any exception, such as when et_content has not been created yet, is swallowed.
     */
    public void clearContent(){
        try {
            et_content.setText("");
        }catch (Exception ignored){

        }
    }
}
