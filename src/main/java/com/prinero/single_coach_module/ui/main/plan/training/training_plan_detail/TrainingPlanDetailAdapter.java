/*
 * Shows one row per training week in a RecyclerView, filling a title, a subtitle and a date range
 * from each TrainingPlanDetailWeekItemBean. The list comes in through the constructor and can be
 * swapped with setDatas, which redraws every row. A tap on a row goes to the listener set with
 * setItemListener, which receives the tapped view and the row's adapter position.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailWeekItemBean;

import java.util.List;

public class TrainingPlanDetailAdapter extends RecyclerView.Adapter<TrainingPlanDetailAdapter.Holder> {
    private Context context;
    /**
     * Held by reference, not copied; setDatas replaces it and getItemCount reads its size.
     */
    private List<TrainingPlanDetailWeekItemBean> list;
    private ITrainingDetailItem itemListener;
    public TrainingPlanDetailAdapter(List<TrainingPlanDetailWeekItemBean> list) {
        this.list = list;
    }

    public void setDatas(List<TrainingPlanDetailWeekItemBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent so the inflater uses the RecyclerView's context and theme.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_plan_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        //数据填充
        TrainingPlanDetailWeekItemBean bean = list.get(position);
        if (bean.getWeekNum() != null) {
            // The title is 第 + CommonUtil.numberToCH(weekNum) + 周, and it is only written when the
            // bean has a week number.
            String str = "第" + CommonUtil.numberToCH(bean.getWeekNum()) + "周";
            holder.tvTitle.setText(str);
        }
        // Period type and schedule are joined with a colon, so "A" and "B" give "A:B".
        String subtitle = bean.getPeriodTypeStr() + ":" + bean.getScheduleStr();
        holder.tvSubtitle.setText(subtitle);

        String start = bean.getStartDate();
        String end = bean.getEndDate();
        // TextUtils.isEmpty counts null as empty, so a missing date adds nothing instead of the
        // text null. The dash goes only in front of the end date: start A and end B give "A-B",
        // only A gives "A", and only B gives "-B".
        start = TextUtils.isEmpty(start) ? "" : start;
        end = TextUtils.isEmpty(end) ? "" : ("-" + end);

        holder.tvTime.setText(start + end);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvSubtitle;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                        // updating, and the listener receives that value unchanged.
                        itemListener.itemClicked(v, getAdapterPosition());
                    }
                }
            });
        }

    }

    public void setItemListener(ITrainingDetailItem itemListener) {
        this.itemListener = itemListener;
    }

    public interface ITrainingDetailItem {
        public void itemClicked(View view, int position);

    }
}
