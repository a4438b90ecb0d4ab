/*
 * Shows one image per CertificationStateBean in a RecyclerView. Each URL passes through
 * CommonUtil.getImageUrl and is then loaded by ImageLoader. The adapter holds the caller's list by
 * reference, and updata swaps the reference and redraws every item. Item taps go to an optional
 * listener with the adapter position.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.CertificationStateBean;

import java.util.List;

/**
 * 提交的照片显示
 */
public class CertificationStateAdapter extends RecyclerView.Adapter<CertificationStateAdapter.Holder> {
    private List<CertificationStateBean> list;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for image loading.
     */
    private Context context;

    public CertificationStateAdapter(List<CertificationStateBean> list) {
        this.list = list;
    }

    /**
     * Replaces the held list and refreshes every item. The fragments pass in the same list they
     * just appended to.
     */
    public void updata(List<CertificationStateBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_certification_state, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CertificationStateBean stateBean = list.get(position);
        ImageLoader.setImage(context, CommonUtil.getImageUrl(stateBean.imgUrl), holder.ivCertification);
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
                    if (itemClickListener != null) {
                        // The position is read at tap time, so it reflects the current order. It
                        // can be RecyclerView.NO_POSITION when the holder has no adapter position.
                        itemClickListener.itemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    // 点击（放大查看图片）
    private ItemClickListener itemClickListener;

    /**
     * The listener is checked on each tap, so setting it after items are bound still works.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(View v, int position);
    }

}
