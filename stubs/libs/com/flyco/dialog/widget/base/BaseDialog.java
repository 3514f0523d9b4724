// Stand-in for com.flyco.dialog.widget.base.BaseDialog (FlycoDialog library), written from the app's dialogs.
// A Dialog whose content is the view onCreateView() builds (once, when first shown); setUiBeforShow() runs
// before every show. The window is centred at 85% of the screen width, with the platform's dim behind it.
// showAnim/dismissAnim play on the content view; with a dismiss animation the dialog closes when it ends.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private View contentView;
    private boolean dismissing;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's content; called once, when the dialog is first shown. */
    public abstract View onCreateView();

    /** Fills the content before each show. */
    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    /** Width of the window in pixels (or a ViewGroup.LayoutParams constant). */
    protected int windowWidth() {
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
    }

    protected int windowGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = onCreateView();
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(windowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(windowGravity());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dismissing = false;
        setUiBeforShow();
        if (showAnim != null) {
            showAnim.playOn(contentView, null);
        } else {
            contentView.setTranslationY(0);
            contentView.setScaleX(1);
            contentView.setScaleY(1);
            contentView.setAlpha(1);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) return;
        dismissing = true;
        dismissAnim.playOn(contentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }
        });
    }

    /** Closes the dialog at once, without the dismiss animation. */
    public void superDismiss() {
        dismissing = false;
        super.dismiss();
    }
}
