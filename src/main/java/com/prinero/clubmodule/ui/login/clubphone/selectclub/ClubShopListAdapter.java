/*
 * Shows the alternative shops from a phone login response as rows with a cover image, a name and a
 * tick, and tracks which row the user picked. Selection is keyed by shop name: a click stores the
 * name and position, rebinds every row so that only rows whose name matches show the tick, and
 * reports the position to the listener given to setOnSelectShopListener.
 */
package com.prinero.clubmodule.ui.login.clubphone.selectclub;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sxu.shadowdrawable.ShadowDrawable;
import com.prinero.clubmodule.R;
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.ImageLoader;

import java.util.List;

public class ClubShopListAdapter extends RecyclerView.Adapter<ClubShopListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; when null the list shows no rows.
     */
    private List<PhoneLoginResponseBody.AlternativeShopListBean> dataList;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it for dp
     * conversion and image loading.
     */
    private Context context;

    private int selectPosition = 0;//默认选择第一个item
    /**
     * Starts empty, so no row is ticked until a click or setSelectShopName supplies a name.
     */
    private String selectShopName = "";

    public ClubShopListAdapter(List<PhoneLoginResponseBody.AlternativeShopListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Replaces the list and redraws all rows while keeping the selected name, so a shop with the
     * same name in the new list is ticked again.
     */
    public void update(List<PhoneLoginResponseBody.AlternativeShopListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }



   class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        ImageView iv_store;
        ImageView iv_selected;
        TextView tv_store_name;


        public ViewHolder(@NonNull View view) {
            super(view);
            ll_item = view.findViewById(R.id.ll_item);
            iv_store = view.findViewById(R.id.iv_store);
            iv_selected = view.findViewById(R.id.iv_selected);
            tv_store_name = view.findViewById(R.id.tv_store_name);
        }

       public void bind(int position) {
            ShadowDrawable.setShadowDrawable(ll_item, Color.parseColor("#ffffff"), CommonUtil.dp2px(context, 7.0F),
                    Color.parseColor("#08000000"), CommonUtil.dp2px(context, 10.0F), 0, 0);
            PhoneLoginResponseBody.AlternativeShopListBean bean = dataList.get(position);
            // The cover URL is the stored image base URL with the shop's cover path appended
            // directly.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl()+bean.getCoverPicPath(),context, iv_store);
            // Rows are matched by name, not by index: if two shops share a name, both are ticked
            // and selectPosition ends at whichever of them was bound last.
            boolean selected = TextUtils.equals(selectShopName, bean.getName());
            if(selected){
                // This field is set when a matching row is bound, and cleared only when the row
                // it points at is rebound without a match.
                selectPosition = position;
                // The listener also hears about the selected row each time that row is rebound, so
                // after a click it can receive the same position twice.
                onSelectShopListener.onSelectShop(position);
            }else if (selectPosition == position) {
                selectPosition = -1;
            }
            if (selected) {
                iv_selected.setVisibility(View.VISIBLE);
            }else {
                iv_selected.setVisibility(View.INVISIBLE);
            }
            tv_store_name.setText(bean.getName());

            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    selectShopName = bean.getName();
                    // Rebinding every row clears the tick from the previously chosen row and sets
                    // it on this one.
                    notifyDataSetChanged();

                    if(onSelectShopListener!=null){
                        onSelectShopListener.onSelectShop(position);
                    }
                }
            });
        }
    }


    public void setOnSelectShopListener(OnSelectShopListener onSelectShopListener) {
        this.onSelectShopListener = onSelectShopListener;
    }

    public interface OnSelectShopListener{
        public void onSelectShop(int position);
    }

    private OnSelectShopListener onSelectShopListener;

    /**
     * Starts at 0 but becomes -1 as soon as row 0 is bound without a match, so before any
     * selection it usually reads -1.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Does not redraw; the new name takes effect when rows are next bound, for example after
     * update.
     */
    public void setSelectShopName(String shopName) {
        this.selectShopName = shopName;
    }
}
