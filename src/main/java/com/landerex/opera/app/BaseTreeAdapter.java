package com.landerex.opera.app;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A two-level list: each parent is a header row, its children (getChildCount) and a footer row,
 * one after another. Subclasses create and bind the three kinds of rows; taps are reported to
 * OnTreeItemClickListener as (parent position, child position), -1 for a parent's own rows.
 */
public abstract class BaseTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_FOOTER = 2;

    private OnTreeItemClickListener onTreeItemClickListener;

    /**
     * Read by adapters that report long presses; no screen sets one, so it stays null.
     */
    private OnTreeItemLongClickListener onTreeItemLongClickListener;

    public OnTreeItemClickListener getOnTreeItemClickListener() {
        return onTreeItemClickListener;
    }

    public void setOnTreeItemClickListener(OnTreeItemClickListener onTreeItemClickListener) {
        this.onTreeItemClickListener = onTreeItemClickListener;
    }

    public OnTreeItemLongClickListener getOnTreeItemLongClickListener() {
        return onTreeItemLongClickListener;
    }

    public abstract int getParentCount();

    public abstract int getChildCount(int parentPosition);

    public abstract RecyclerView.ViewHolder onCreateParentHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateParentFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildView(RecyclerView.ViewHolder holder, int position, int childPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        int parents = getParentCount();
        for (int i = 0; i < parents; i++) {
            count += getChildCount(i) + 2;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[2];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateParentHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateParentFooterViewHolder(parent, viewType);
            default:
                return onCreateChildViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        switch (at[2]) {
            case TYPE_HEADER:
                onBindParentHeaderView(holder, at[0]);
                break;
            case TYPE_FOOTER:
                onBindParentFooterView(holder, at[0]);
                break;
            default:
                onBindChildView(holder, at[0], at[1]);
                break;
        }
    }

    /**
     * The parent position of an adapter row (the parent whose header, child or footer it is).
     */
    public int getParentIndex(int position) {
        return locate(position)[0];
    }

    /**
     * The adapter row of a parent's header.
     */
    public int getIndex(int parentPosition) {
        int row = 0;
        for (int i = 0; i < parentPosition; i++) {
            row += getChildCount(i) + 2;
        }
        return row;
    }

    /**
     * Answers {parent position, child position (-1 for header and footer), row type} of a row.
     */
    private int[] locate(int position) {
        int parents = getParentCount();
        int start = 0;
        for (int i = 0; i < parents; i++) {
            int children = getChildCount(i);
            if (position == start) {
                return new int[]{i, -1, TYPE_HEADER};
            }
            if (position <= start + children) {
                return new int[]{i, position - start - 1, TYPE_CHILD};
            }
            if (position == start + children + 1) {
                return new int[]{i, -1, TYPE_FOOTER};
            }
            start += children + 2;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public interface OnTreeItemClickListener {
        void onTreeItemClick(View view, int groupPosition, int childPosition);
    }

    public interface OnTreeItemLongClickListener {
        void onTreeItemLongClick(View view, int groupPosition, int childPosition);
    }
}
