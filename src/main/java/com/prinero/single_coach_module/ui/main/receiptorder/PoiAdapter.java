/*
 * Shows a list of map POI results, each row with its title and area name plus snippet, and marks
 * at most one row as selected with a check image. Callers move the selection by passing old and
 * new positions to refreshData or refreshDatas. Binding the row at newPosition records that item
 * in selAdapterPoiItem, so the selected item is known only once that row has been bound. Row
 * clicks are reported through ItemClickCallBack with the item and its position; the adapter does
 * not change the selection itself.
 */
package com.prinero.single_coach_module.ui.main.receiptorder;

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
import com.prinero.single_coach_module.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    public Context mContext;
    /**
     * Layout resource inflated for every row; it stays -1 only until the constructor sets it.
     */
    int resId = -1;
    public List<PoiItem> poiItems = new ArrayList<>();
    public int oldPosition;
    /**
     * -1 means no row is selected; oldPosition has no such default and starts at 0.
     */
    public int newPosition = -1;
    /**
     * Set only as a side effect of binding the row at newPosition, so it keeps its previous value
     * when the selection is cleared or that row has not been bound yet.
     */
    public PoiItem selAdapterPoiItem;

    public List<PoiItem> getDataList() {
        return poiItems;
    }

    /**
     * Rebinds only the two affected rows: moving the selection from 2 to 5 redraws row 2, which
     * hides its mark, and row 5, which shows it.
     */
    public void refreshData(int oldPosition, int newPosition) {
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
    }

    public void refreshDatas(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the selection together, then redraws every row.
     */
    public void refreshDatas(List<PoiItem> poiItems, int oldPosition, int newPosition) {
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    public PoiAdapter(List<PoiItem> poiItems, Activity activity, int resId, ItemClickCallBack callBack) {
        this.poiItems = poiItems;
        this.activity = activity;
        this.resId = resId;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Uses the activity's inflater with the configured resId; attachToRoot is false so the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(activity).inflate(resId, viewGroup, false);

        return new ContentViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ContentViewHolder) {
            ((ContentViewHolder) viewHolder).bind(poiItems.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return poiItems != null && poiItems.size() > 0 ? poiItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only reused for the same position.
        return position;
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_detail;
        ImageView iv_select;
        LinearLayout lin_item;

        public ContentViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);

            tv_detail = view.findViewById(R.id.tv_detail);
            iv_select = view.findViewById(R.id.iv_select);
            lin_item = view.findViewById(R.id.lin_item);
        }

        public void bind(final PoiItem item, int position) {
            tv_title.setText(item.getTitle());
            tv_detail.setText(item.getAdName() + item.getSnippet());
            // The mark is hidden first because a rebound holder may still show it from its
            // previous binding.
            iv_select.setVisibility(View.GONE);
            if (oldPosition != -1 && (position == oldPosition)) {
                iv_select.setVisibility(View.GONE);
            }
            if (newPosition != -1 && (position == newPosition)) {
                selAdapterPoiItem = item;
                iv_select.setVisibility(View.VISIBLE);
            }
            lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    if (callBack != null)
                        callBack.clickItem(item, position);
                }
            });
        }
    }

    public ItemClickCallBack callBack;

    interface ItemClickCallBack {
        void clickItem(PoiItem item, int position);
    }
}
