/*
 * Shows one row per training week in a RecyclerView, filling a week title, a frequency line and a
 * date range from each TrainingPlanDetailWeekItemBean. setDatas swaps the whole list and redraws
 * every row. Row taps go to an optional ITrainingDetailItem set through setItemListener.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.util.CommonUtil;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailWeekItemBean;

import java.util.List;

public class TrainingPlanDetailAdapter extends RecyclerView.Adapter<TrainingPlanDetailAdapter.Holder> {
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so it must not be
     * null.
     */
    private List<TrainingPlanDetailWeekItemBean> list;
    private Context context;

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
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.lt_item_training_plan_detail, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TrainingPlanDetailWeekItemBean bean = list.get(position);
        // With a null weekNum the title view is left as it was, so a recycled holder keeps
        // whatever title it last showed.
        if (bean.getWeekNum() != null) {
            // 第一周
            String title = "第" + CommonUtil.numberToCH(bean.getWeekNum()) + "周";
            holder.tvTitle.setText(title);

        }
        // 训练频率
        String subtitle = bean.getPeriodTypeStr() + ":" + bean.getScheduleStr();
        holder.tvSubtitle.setText(subtitle);
        // 训练时间
        String startDate = bean.getStartDate();
        String endDate = bean.getEndDate();
        // A null or empty start becomes an empty string; the dash and end are added only when an
        // end exists. Start A with end B gives A-B, A alone gives A, and B alone gives -B.
        startDate = TextUtils.isEmpty(startDate) ? "" : startDate;
        String t = startDate;
        if (!TextUtils.isEmpty(endDate)) {
            t += "-" + endDate;
        }

        holder.tvTime.setText(t);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private ITrainingDetailItem itemListener;

    public void setItemListener(ITrainingDetailItem listener) {
        this.itemListener = listener;
    }

    /**
     * Positions come from getAdapterPosition, which is RecyclerView.NO_POSITION (-1) when the row
     * is not bound to data, so implementations should check before indexing.
     */
    public interface ITrainingDetailItem {
        void itemClicked(View view, int position);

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
            // Created once per holder and reads itemListener at tap time, so a listener set after
            // rows exist still gets taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.itemClicked(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
