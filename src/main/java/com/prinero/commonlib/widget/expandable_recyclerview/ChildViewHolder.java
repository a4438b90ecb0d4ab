package com.prinero.commonlib.widget.expandable_recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a child row in an {@link ExpandableRecyclerAdapter}.
 *
 * @param <C> type of the child shown
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
