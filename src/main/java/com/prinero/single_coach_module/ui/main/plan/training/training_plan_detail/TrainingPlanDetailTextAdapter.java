/*
 * Lists title and content pairs from TrainingPlanDetailTextBean in a RecyclerView, one row per
 * bean. The list is given in the constructor and can be replaced with setDatas, which redraws all
 * rows. There is no click handling; rows only display text.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailTextBean;

import java.util.List;

public class TrainingPlanDetailTextAdapter extends RecyclerView.Adapter<TrainingPlanDetailTextAdapter.Holder> {
    private static final String TAG = "TrainingPlanDetailTextA";
    private Context context;
    /**
     * Kept by reference; a change made to it from outside shows only after setDatas or another
     * notify call.
     */
    private List<TrainingPlanDetailTextBean> list;

    public TrainingPlanDetailTextAdapter(List<TrainingPlanDetailTextBean> list) {
        this.list = list;
    }

    /**
     * Swaps the list and redraws every row; no per-item diffing is done.
     */
    public void setDatas(List<TrainingPlanDetailTextBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_plan_detail_text, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Both fields are written on every bind, so a recycled row never keeps old text.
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
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

    }
}
