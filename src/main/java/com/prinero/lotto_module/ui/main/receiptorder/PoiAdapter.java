/*
 * Shows a list of AMap points of interest, each row with a title, an area-plus-snippet line and a
 * check mark for the one chosen row. The owner swaps data with refreshDatas and moves the mark
 * with refreshData, passing the previous and new positions. Binding then shows the mark on
 * newPosition and records that row's item in selAdapterPoiItem. Row taps are only reported through
 * ItemClickCallBack, so the caller decides when to call refreshData.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.prinero.lotto_module.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickCallBack callBack;
    Activity activity;
    public Context mContext;
    public int oldPosition;
    /**
     * -1 means no row is marked; oldPosition starts at 0 instead.
     */
    public int newPosition = -1;
    public List<PoiItem> poiItems = new ArrayList<>();
    int resId = -1;
    /**
     * Set only when the row at newPosition is bound, not when refreshData or refreshDatas is
     * called.
     */
    public PoiItem selAdapterPoiItem;

    public PoiAdapter(List<PoiItem> list, Activity hostActivity, int layoutResId, ItemClickCallBack itemClickCallBack) {
        this.poiItems = list;
        this.activity = hostActivity;
        this.resId = layoutResId;
        this.callBack = itemClickCallBack;
    }

    public List<PoiItem> getDataList() {
        return this.poiItems;
    }

    /**
     * Redraws just the two affected rows so the check mark moves from oldPos to newPos without
     * rebinding the whole list.
     */
    public void refreshData(int oldPos, int newPos) {
        this.oldPosition = oldPos;
        this.newPosition = newPos;
        notifyItemChanged(oldPos);
        notifyItemChanged(newPos);
    }

    public void refreshDatas(List<PoiItem> list) {
        this.poiItems = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the marked positions together, then redraws every row.
     */
    public void refreshDatas(List<PoiItem> list, int oldPos, int newPos) {
        this.oldPosition = oldPos;
        this.newPosition = newPos;
        this.poiItems = list;
        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.mContext = viewGroup.getContext();
        // Inflates the layout id given to the constructor, which must contain tv_title, tv_detail,
        // iv_select and lin_item.
        return new ContentViewHolder(LayoutInflater.from(this.activity).inflate(this.resId, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ContentViewHolder) {
            ((ContentViewHolder) viewHolder).bind(this.poiItems.get(position), position);
        }
    }

    public int getItemCount() {
        List<PoiItem> list = this.poiItems;
        // A null list counts as empty, so the adapter shows nothing rather than throwing.
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return this.poiItems.size();
    }

    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView never hands a holder made for one
        // row to another row.
        return position;
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_select;
        LinearLayout lin_item;
        TextView tv_detail;
        TextView tv_title;

        public ContentViewHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            this.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            this.lin_item = (LinearLayout) view.findViewById(R.id.lin_item);
        }

        public void bind(PoiItem poiItem, int position) {
            this.tv_title.setText(poiItem.getTitle());
            this.tv_detail.setText(poiItem.getAdName() + poiItem.getSnippet());
            // Hide first, since holders can be rebound; only the newPosition row turns the mark
            // back on.
            this.iv_select.setVisibility(View.GONE);
            if (PoiAdapter.this.oldPosition != -1 && position == PoiAdapter.this.oldPosition) {
                this.iv_select.setVisibility(View.GONE);
            }
            if (PoiAdapter.this.newPosition != -1 && position == PoiAdapter.this.newPosition) {
                PoiAdapter.this.selAdapterPoiItem = poiItem;
                this.iv_select.setVisibility(View.VISIBLE);
            }
            this.lin_item.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (PoiAdapter.this.callBack != null) {
                        // Reports the item and the position captured when this row was last bound.
                        PoiAdapter.this.callBack.clickItem(poiItem, position);
                    }
                }
            });
        }
    }

    interface ItemClickCallBack {
        void clickItem(PoiItem poiItem, int position);
    }
}
