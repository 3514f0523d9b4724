// Stand-in for com.flyco.dialog.widget.base.BottomBaseDialog (FlycoDialog library), written from the app's
// dialogs: a BaseDialog at the bottom of the screen, full width, sliding in from and out to the bottom unless
// the subclass sets other animations (or none) with showAnim/dismissAnim.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        showAnim(new SlideBottomEnter());
        dismissAnim(new SlideBottomExit());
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
