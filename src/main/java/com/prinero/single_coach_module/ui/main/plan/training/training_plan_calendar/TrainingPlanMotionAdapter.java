/*
 * Renders the flat motion list as two row kinds: step titles and numbered motions. getItemViewType
 * reads each bean's type, which picks both the layout and the holder. Binding fills the title
 * text, or fills the motion name, times and groups, and type label. resetData swaps in a new list
 * and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanMotionBean;

import java.util.List;

/**
 * 训练计划-训练安排-adapter
 */
public class TrainingPlanMotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types that TrainingPlanCalendarPresenter stamps on each bean and that the activity's
     * decoration checks.
     */
    public final static int TYPE_TITLE = 1;
    public final static int TYPE_ITEM = 2;

    private Context context;
    private List<TrainingPlanMotionBean> list;

    public TrainingPlanMotionAdapter(List<TrainingPlanMotionBean> list) {
        this.list = list;
    }

    /**
     * Keeps the given list reference and redraws everything. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void resetData(List<TrainingPlanMotionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context is taken from the parent at each inflation.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only types 1 and 2 have a layout and holder.
        if (TYPE_TITLE == viewType) {
            View inflate = inflater.inflate(R.layout.item_training_plan_motion_title, parent, false);
            return new TitleHolder(inflate);
        } else if (TYPE_ITEM == viewType) {
            View inflate = inflater.inflate(R.layout.item_training_plan_motion_item, parent, false);
            return new ItemHolder(inflate);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrainingPlanMotionBean motionBean = list.get(position);

        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.tvTitle.setText(motionBean.getStepTitle());
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvMotionName.setText(motionBean.getMotionName());
            itemHolder.tvMotionLabel.setText(motionBean.getMotionType());
            itemHolder.tvMotionTimes.setText(motionBean.getMotionTimesGroup());

            // Hides the label when the motion type is null or empty, so rows without a type show
            // no empty label.
            itemHolder.tvMotionLabel.setVisibility(TextUtils.isEmpty(motionBean.getMotionType()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvMotionName;
        TextView tvMotionLabel;
        TextView tvMotionTimes;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvMotionName = itemView.findViewById(R.id.tv_motion_name);
            tvMotionLabel = itemView.findViewById(R.id.tv_motion_label);
            tvMotionTimes = itemView.findViewById(R.id.tv_motion_times);
        }
    }
}
