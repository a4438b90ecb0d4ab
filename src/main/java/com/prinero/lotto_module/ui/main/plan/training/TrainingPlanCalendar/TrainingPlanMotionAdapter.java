/*
 * Renders one day's flattened motion list as two row types, step titles and motion rows. Each
 * bean's type field is its view type, so beans must carry TYPE_TITLE or TYPE_ITEM to get a
 * matching holder. resetData swaps in a whole new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanMotionBean;

import java.util.List;

/**
 * 日的训练计划
 */
public class TrainingPlanMotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as bean types and as view types.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    private Context context;
    private List<TrainingPlanMotionBean> list;

    public TrainingPlanMotionAdapter(List<TrainingPlanMotionBean> list) {
        this.list = list;
    }

    /**
     * Keeps the list passed in instead of a copy, so the caller and the adapter share one list.
     */
    public void resetData(List<TrainingPlanMotionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type picks the layout in onCreateViewHolder.
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context is taken from the parent so the layouts inflate with its theme.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (TYPE_TITLE == viewType) {
            View view = inflater.inflate(R.layout.lt_item_training_plan_motion_title, parent, false);
            return new TitleHolder(view);
        } else if (TYPE_ITEM == viewType) {
            View view = inflater.inflate(R.layout.lt_item_training_plan_motion_item, parent, false);
            return new ItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrainingPlanMotionBean bean = list.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).tvTitle.setText(bean.getStepTitle());
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvMotionName.setText(bean.getMotionName());
            itemHolder.tvMotionLabel.setText(bean.getMotionType());
            itemHolder.tvMotionTimes.setText(bean.getMotionTimesGroup());
            // The type label is hidden when the motion has no type text.
            itemHolder.tvMotionLabel.setVisibility(TextUtils.isEmpty(bean.getMotionType()) ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the step title view for TYPE_TITLE rows.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds name, sets/times and type-label views for TYPE_ITEM rows.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvMotionName;
        TextView tvMotionTimes;
        TextView tvMotionLabel;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvMotionName = (TextView) itemView.findViewById(R.id.tv_motion_name);
            tvMotionLabel = (TextView) itemView.findViewById(R.id.tv_motion_label);
            tvMotionTimes = (TextView) itemView.findViewById(R.id.tv_motion_times);
        }
    }
}
