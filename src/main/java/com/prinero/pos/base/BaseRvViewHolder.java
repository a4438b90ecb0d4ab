package com.prinero.pos.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that binds one item of type T; BaseRvAdapter calls bindData for each position.
 */
public abstract class BaseRvViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRvViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T t, int position);

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
