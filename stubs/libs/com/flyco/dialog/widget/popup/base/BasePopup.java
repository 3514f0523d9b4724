// Stand-in for com.flyco.dialog.widget.popup.base.BasePopup (FlycoDialog library), written from the app's
// UploadDialog: shows the view onCreatePopupView() builds, full width at the bottom of the screen.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {

    public BasePopup(Context context) {
        super(context);
    }

    /** Builds the popup's content; called once, when it is first shown. */
    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        return onCreatePopupView();
    }

    @Override
    protected int windowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int windowGravity() {
        return Gravity.BOTTOM;
    }
}
