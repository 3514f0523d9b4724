package com.landerex.opera.app;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the adapters' rows: inflates resId into parent, then calls initUI() to look up the
 * row's views; the adapter hands each row its item through bindData.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(ViewGroup parent, int resId) {
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        initUI();
    }

    public abstract void initUI();

    public abstract void bindData(T data);

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
