/*
 * Binds the day cells of the week row. Each bean's name is shown, its selected flag marks both the
 * container and the name as selected, and its lock flag shows or hides the check icon. A tap on a
 * cell passes the holder's adapter position to the IweekAdaper set through setIweekAdaper, and
 * nothing is reported while none is set. resetData swaps in the caller's list and redraws
 * everything.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekApterBean;

import java.util.List;

public class TrainingPlanWeekAdapter extends RecyclerView.Adapter<TrainingPlanWeekAdapter.ViewHolder>{
    private Context context;
    private List<TrainCalendarWeekApterBean> list;

    public TrainingPlanWeekAdapter(List<TrainCalendarWeekApterBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent at inflation, and in this class it is used only for
        // the inflater.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_plan_week,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Stores the caller's list itself rather than a copy, so flags the caller changes on those
     * beans show on the next bind. notifyDataSetChanged rebinds every cell because no finer change
     * is known.
     */
    public void resetData(List<TrainCalendarWeekApterBean> listResetData){
        list = listResetData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrainCalendarWeekApterBean dayWeekBean = list.get(position);
        holder.tvName.setText(dayWeekBean.getName());
        holder.rlContainer.setSelected(dayWeekBean.isSelecked());
        holder.tvName.setSelected(dayWeekBean.isSelecked());
        holder.ivCheck.setVisibility(dayWeekBean.isLockOn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlContainer;
        TextView tvName;
        ImageView ivCheck;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iweekAdaper != null){
                        // getAdapterPosition can be -1 when the holder has no current position;
                        // the listener receives that value unchanged and must check it.
                        iweekAdaper.itemClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setIweekAdaper(IweekAdaper iweekAdaper) {
        this.iweekAdaper = iweekAdaper;
    }

    private IweekAdaper iweekAdaper;


    public interface IweekAdaper{
        void itemClick(View view,int position);
    }

}
