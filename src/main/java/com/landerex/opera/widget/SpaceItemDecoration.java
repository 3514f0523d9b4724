/*
 * Adds one fixed gap, set through the constructor, around each RecyclerView item.
 */
package com.landerex.opera.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        // Only the first item gets a top gap, since each later item already sits below the
        // previous item's bottom gap, so gaps between items are not doubled.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }
    }

    /**
     * 设置item间距
     * @param space Item间距
     */
    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
