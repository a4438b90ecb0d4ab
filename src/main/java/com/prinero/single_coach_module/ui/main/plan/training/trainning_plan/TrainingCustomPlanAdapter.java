/*
 * Lists training plans in a RecyclerView using one of two row styles, picked for the whole list by
 * the typeSelectable flag given to the constructor. The normal style reports row taps and delete
 * taps, and the selectable style shows a check icon and reports every row tap as a checkbox click;
 * both report through the ITrainingPlan listener. Each row loads its background image with Glide
 * from the preference image base URL plus the bean's path. A row tags its layout with that URL so
 * a late image load is applied only to the row that asked for it. reSetData replaces the list and
 * redraws every row.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanItemBean;

import java.util.List;

public class TrainingCustomPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrainingPlanAdapter";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTABLE = 2;
    private Context context;
    private List<TrainingPlanItemBean> list;
    /**
     * Public and also set through setTrainingPlanListenter; while it is null, taps do nothing.
     */
    public ITrainingPlan listener;
    //可勾选的
    private boolean typeSelectable;

    public TrainingCustomPlanAdapter(List<TrainingPlanItemBean> list, boolean typeSelectable) {
        this.list = list;
        this.typeSelectable = typeSelectable;
    }

    /**
     * Replaces the list reference and triggers a full redraw.
     */
    public void reSetData(List<TrainingPlanItemBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores the position: every row gets TYPE_SELECTABLE when the flag is true and
        // TYPE_NORMAL otherwise.
        return typeSelectable ? TYPE_SELECTABLE : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored so onBindViewHolder can start Glide loads and read theme colours with the
        // parent's context.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == TYPE_NORMAL) {
            view = inflater.inflate(R.layout.item_training_list_normal_custom, parent, false);
            return new ViewHolder_Normal(view);

        } else if (viewType == TYPE_SELECTABLE) {
            view = inflater.inflate(R.layout.item_training_list_selected, parent, false);
            return new ViewHolder_Selectable(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Both branches build the same text; they differ in the check icon and in which listener
        // method a tap calls.
        TrainingPlanItemBean bean = list.get(position);


        if (viewHolder instanceof ViewHolder_Normal) {
            ViewHolder_Normal holder = (ViewHolder_Normal) viewHolder;

            //名称
            holder.tvTitle.setText(bean.getProgramName());
            //适用人群 难度
            String rightPeopleStr = bean.getRightPeople() + " | " + bean.getDifficultyStr() + " | " + bean.getConsumeTime() + "周";
            // The sex label, when present, goes at the front. With rightPeople P, difficulty D,
            // consumeTime 8 and rightSex S the text is "S | P | D | 8周", and with no sex label it
            // is "P | D | 8周".
            rightPeopleStr = TextUtils.isEmpty(bean.getRightSexStr()) ? rightPeopleStr : bean.getRightSexStr() + " | " + rightPeopleStr;
            holder.tvSubTitle.setText(rightPeopleStr);
            //训练次数
            String plansCount = "训练次数: " + bean.getFrequencyStr();
            holder.tvTrainingTimes.setText(plansCount);
            // Built on every bind, even when the path is empty, so the tag below always changes to
            // the current plan.
            final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
            // The tag is keyed by the layout's own id and compared in the Glide callback. When a
            // recycled row is rebound, its new tag makes any load still running for the earlier
            // plan skip setting the background.
            holder.constraintLayout.setTag(R.id.constraintLayout, url);
            //背景
            if (bean.getImgPath().isEmpty()) {
                //默认背景
                holder.constraintLayout.setBackgroundColor(CommonUtil.getColorByTheme(context ,R.attr.bg1));
            } else {
                // The stored path is relative and gets the image base URL from preferences in
                // front of it. The image becomes the layout background when it is ready, if the row
                // still shows that plan's image, and until then the background keeps its earlier value.
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (url.equals(holder.constraintLayout.getTag(R.id.constraintLayout))) {
                            holder.constraintLayout.setBackground(resource);
                        }
                    }
                });
            }
            // The status label shows only when status is 0 and programType is 1 together.
            // Otherwise it is GONE, so it takes no room in the row.
            boolean visible = bean.status == 0 && bean.programType == 1;
            holder.tvStatus.setVisibility(visible ? View.VISIBLE : View.GONE);


        } else if (viewHolder instanceof ViewHolder_Selectable) {
            ViewHolder_Selectable holder = (ViewHolder_Selectable) viewHolder;
            //名称
            holder.tvTitle.setText(bean.getProgramName());
            //适用人群 难度等级
            String rightPeopleStr = bean.getRightPeople() + " | " + bean.getDifficultyStr() + " | " + bean.getConsumeTime() + "周";
            rightPeopleStr = TextUtils.isEmpty(bean.getRightSexStr()) ? rightPeopleStr : bean.getRightSexStr() + " | " + rightPeopleStr;
            holder.tvSubTitle.setText(rightPeopleStr);
            //次数
            String plansCount = "训练次数: " + bean.getFrequencyStr();
            holder.tvTrainingTimes.setText(plansCount);

            //勾选
            holder.ivCheckbox.setImageResource(bean.isSelected() ? R.drawable.svg_selectbtn_select_rect : R.drawable.svg_selectbtn_normal_rect);
            final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
            // Same tag and delayed background steps as in the normal branch.
            holder.constraintLayout.setTag(R.id.constraintLayout, url);
            //默认背景
            if (bean.getImgPath().isEmpty()) {
                holder.constraintLayout.setBackgroundColor(CommonUtil.getColorByTheme(context , R.attr.bg1));
            } else {
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (url.equals(holder.constraintLayout.getTag(R.id.constraintLayout))) {
                            holder.constraintLayout.setBackground(resource);
                        }
                    }
                });
            }

            boolean visible = bean.status == 0 && bean.programType == 1;
            holder.tvStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row for the normal style: a tap on the row calls itemClicked, and a tap on the delete icon
     * calls itemDeleted; both pass getAdapterPosition.
     */
    class ViewHolder_Normal extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvTrainingTimes;
        TextView tvStatus;
        ConstraintLayout constraintLayout;
        ImageView ivDelete;

        public ViewHolder_Normal(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.itemClicked(v, getAdapterPosition());
                    }

                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.itemDeleted(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Row for the selectable style, with a check icon in place of the delete icon.
     */
    class ViewHolder_Selectable extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvTrainingTimes;
        TextView tvStatus;
        ImageView ivCheckbox;
        CardView cardView;
        RelativeLayout rlCheckbox;
        ConstraintLayout constraintLayout;

        public ViewHolder_Selectable(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivCheckbox = itemView.findViewById(R.id.iv_checkbox);
            cardView = itemView.findViewById(R.id.cardview);
            rlCheckbox = itemView.findViewById(R.id.rl_checkbox);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);


            // The whole row reports checkBoxClicked, so in selectable mode this adapter never
            // calls itemClicked or itemDeleted.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.checkBoxClicked(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setTrainingPlanListenter(ITrainingPlan listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row taps. The position is the adapter position at tap time and can be
     * RecyclerView.NO_POSITION while the list is updating.
     */
    public interface ITrainingPlan {

        public void itemDeleted(View view, int position);

        public void itemClicked(View view, int position);

        public void checkBoxClicked(View view, int position);
    }

}
