/*
 * Binds each ReceptionRecordBean to a row: avatar, sex icon, member name, reception time and
 * content. The adapter keeps a reference to the caller's list, so later changes show up only after
 * the caller notifies. A null list counts as zero rows, so the adapter can be attached before the
 * data arrives.
 */
package com.prinero.clubmodule.ui.reception;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.ReceptionRecordBean;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;

import java.util.List;

/**
 * 接待记录列表. Shows the caller's list as it is at the last notify.
 */
public class ReceptionHistoryAdapter extends RecyclerView.Adapter<ReceptionHistoryAdapter.ViewHolder> {
    private final Context context;
    private final List<ReceptionRecordBean> list;

    public ReceptionHistoryAdapter(Context context, List<ReceptionRecordBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reception_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReceptionRecordBean bean = list.get(position);
        // The avatar URL is the stored image base followed by headImg, and memberName is passed
        // with it.
        ImageLoader.loadCircleOrTxt(context, SharePreferenceUtil.getImageUrl() + bean.getHeadImg(), holder.ivHeader, bean.getMemberName());
        // 性别 1 男，其它 女
        holder.ivSex.setImageResource(bean.getSex() == 1 ? R.mipmap.lg_man : R.mipmap.lg_women);
        holder.tvName.setText(bean.getMemberName());
        holder.tvTime.setText(bean.getReceptionTime());
        holder.tvContent.setText(bean.getReceptionContent());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, so onBindViewHolder is never called for it.
        return list == null ? 0 : list.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; each view is looked up once when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageOrTxtCircleView ivHeader;
        ImageView ivSex;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        ViewHolder(@NonNull View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            ivSex = view.findViewById(R.id.iv_sex);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
