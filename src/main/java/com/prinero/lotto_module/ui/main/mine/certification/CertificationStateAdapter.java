/*
 * Shows certification images in a RecyclerView, one row per CertificationStateBean, each loaded
 * from that bean's image URL. The list is held by reference and can be swapped with updata, which
 * redraws every row. Row taps are forwarded to an optional listener with the row's adapter
 * position.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.CertificationStateBean;

import java.util.List;

/**
 * 认证页面
 */
public class CertificationStateAdapter extends RecyclerView.Adapter<CertificationStateAdapter.Holder> {

    public CertificationStateAdapter(List<CertificationStateBean> list) {
        this.list = list;
    }

    /**
     * Replaces the list reference and rebinds every row, with no per-item change events.
     */
    public void updata(List<CertificationStateBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captures the parent's context for onBindViewHolder, so binding needs at least one holder
        // to have been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.lt_item_certification_state, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CertificationStateBean certificationBean = list.get(position);
        // The bean's stored image value is passed through CommonUtil.getImageUrl before loading.
        ImageLoader.setImage(context, CommonUtil.getImageUrl(certificationBean.imgUrl), holder.ivCertification);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView ivCertification;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivCertification = itemView.findViewById(R.id.iv_certification);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // getAdapterPosition is the holder's current position, which RecyclerView
                        // reports as -1 when the holder is no longer bound to an item.
                        itemClickListener.itemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private List<CertificationStateBean> list;
    private Context context;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(View v, int pos);
    }
}
