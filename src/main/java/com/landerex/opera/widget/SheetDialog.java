/*
 * Builds a bottom sheet from a layout resource and a list of choice view ids that subclasses pass
 * to the constructor. onCreateView gives every listed id one shared forwarder and gives tv_cancel
 * a dismiss. The forwarder reads onClickListener at tap time, so the listener can be set before or
 * after the sheet is shown.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.landerex.opera.R;

/**
 * A bottom sheet of choices: a tap on one of the given views hands that view to the listener set
 * with setOnClickListener; tv_cancel only closes the sheet.
 */
public class SheetDialog<T extends SheetDialog<T>> extends BottomBaseDialog<T> {

    private final int layoutId;
    private final int[] choiceIds;
    private View.OnClickListener onClickListener;

    public SheetDialog(Context context, int layoutId, int... choiceIds) {
        super(context);
        this.layoutId = layoutId;
        this.choiceIds = choiceIds;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getContext(), layoutId, null);
        // A choice does not close the sheet itself; the listener has to dismiss it.
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        for (int id : choiceIds) {
            // Every id in choiceIds, and tv_cancel too, must exist in the layout, or findViewById
            // returns null here and the call throws.
            view.findViewById(id).setOnClickListener(choice);
        }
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
