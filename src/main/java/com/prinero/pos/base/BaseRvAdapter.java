package com.prinero.pos.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses create the holders; holders that are BaseRvViewHolder get their item bound, and a
 * tap on any item goes to the OnItemClickListener.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mData = new ArrayList<>();
    private OnItemClickListener<? super T> onItemClickListener;

    public List<T> getDataList() {
        return mData;
    }

    /**
     * Appends the items after the ones already shown.
     */
    public void addDataList(List<T> list) {
        int start = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnItemClickListener(OnItemClickListener<? super T> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Inflates layoutId for a holder, with parent's layout params but not added to it.
     */
    public View getRootView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final T item = mData.get(position);
        if (holder instanceof BaseRvViewHolder) {
            ((BaseRvViewHolder<T>) holder).bindData(item, position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, T item, int position);
    }
}
