/*
 * Lists title and content pairs from TrainingPlanDetailTextBean items in a RecyclerView, one
 * inflated row per item. setDatas replaces the list reference and redraws every row; rows have no
 * tap handling.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailTextBean;

import java.util.List;

public class TrainingPlanDetailTextAdapter extends RecyclerView.Adapter<TrainingPlanDetailTextAdapter.Holder> {
    private static final String TAG = "TrainingPlanDetailTextA";
    /**
     * Must not be null: getItemCount and onBindViewHolder use it without checks.
     */
    private List<TrainingPlanDetailTextBean> list;
    private Context context;

    public TrainingPlanDetailTextAdapter(List<TrainingPlanDetailTextBean> list) {
        this.list = list;
    }

    public void setDatas(List<TrainingPlanDetailTextBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.lt_item_training_plan_detail_text, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Both text views are overwritten on every bind, so a recycled row keeps no text from an
        // earlier item.
        TrainingPlanDetailTextBean bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        public Holder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in lt_item_training_plan_detail_text; otherwise the fields stay
            // null and binding fails.
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
