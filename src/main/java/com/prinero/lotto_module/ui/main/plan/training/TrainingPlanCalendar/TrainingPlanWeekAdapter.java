/*
 * Binds week days to a seven-column strip: each cell shows the day name, a background colour for
 * its state and a check icon. Taps are reported with the adapter position through the IweekAdaper
 * callback. The owner replaces the whole list with resetData after changing the selection.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekApterBean;

import java.util.List;

public class TrainingPlanWeekAdapter  extends RecyclerView.Adapter<TrainingPlanWeekAdapter.ViewHolder>{
    private List<TrainCalendarWeekApterBean> list;
    private Context context;

    public TrainingPlanWeekAdapter(List<TrainCalendarWeekApterBean> list){
        this.list=list;
    }

    @NonNull
    @Override
    public TrainingPlanWeekAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.lt_item_training_plan_week, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Keeps the given list itself and redraws every cell, so later changes to that list show after
     * the next reset.
     */
    public void resetData( List<TrainCalendarWeekApterBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingPlanWeekAdapter.ViewHolder holder, int position) {
        TrainCalendarWeekApterBean weekApterBean = list.get(position);
        holder.tvName.setText(weekApterBean.getName());
        // Selection wins over scheme: a selected day is #9899A0 whatever its scheme flag, an
        // unselected day with a scheme is #464854, and any other day keeps #313340.
        String bgColor="#313340";
        if (weekApterBean.isSelecked()){
            bgColor="#9899A0";
        }else {
            if (weekApterBean.isSchemel()){
                bgColor="#464854";
            }
        }
        holder.rlContainer.setBackgroundColor(Color.parseColor(bgColor));
        // The check icon follows only the lock flag, regardless of selection.
        holder.ivCheck.setVisibility(weekApterBean.isLockOn()?View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Because this is an inner class, the click handler reads the adapter's current listener at
     * tap time. A listener set after cells exist still receives clicks, and taps made before any
     * listener is set are ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlContainer;
        TextView tvName;
        ImageView ivCheck;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlContainer = itemView.findViewById(R.id.rl_container);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck=itemView.findViewById(R.id.iv_check);
            //条目点击回调
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断点击事件实例不为空
                    if (iweekAdaper != null) {
                        //如果不为空,调用接口方法
                        iweekAdaper.itemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    private TrainingPlanWeekAdapter.IweekAdaper iweekAdaper;

    public void setIweekAdaper(IweekAdaper iweekAdaper) {
        this.iweekAdaper = iweekAdaper;
    }

    public interface IweekAdaper{
        void itemClick(View v,int postion);
    }
}
