/*
 * Binds training-plan items to RecyclerView rows in one of two layouts, chosen once per adapter by
 * the constructor flag. One is a plain card whose taps report itemClicked; the other is a card
 * with a check mark whose taps report checkBoxClicked. onBindViewHolder fills in the title, a
 * pipe-joined subtitle, the training count and the draft badge. It also sets a background image
 * that Glide loads from the image base URL in preferences plus the item's path. The holder's
 * constraint layout keeps the requested URL as a tag, so a late image result only paints a row
 * that still wants it.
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

public class TrainingPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrainingPlanAdapter";
    
    /**
     * Stored as given, not copied; getItemCount and onBindViewHolder read whatever list was last
     * passed in.
     */
    private List<TrainingPlanItemBean> list;
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder for theme colours
     * and Glide, so binding depends on a holder having been created first.
     */
    private Context context;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTABLE = 2;
    /**
     * Fixed at construction, so every row of one adapter uses the same layout and no instance
     * mixes normal and selectable rows.
     */
    private boolean typeSelectable;

    public TrainingPlanAdapter(List<TrainingPlanItemBean> list, boolean typeSelectable) {
        this.list = list;
        this.typeSelectable = typeSelectable;
    }

    /**
     * Replaces the whole list and redraws every row with no per-item diff; this is also how
     * selection changes get shown.
     */
    public void reSetData(List<TrainingPlanItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return typeSelectable ? TYPE_SELECTABLE : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NORMAL) {
            View inflate = inflater.inflate(R.layout.item_training_list_normal, parent, false);
            holder = new ViewHolder_Normal(inflate);
        } else if (viewType == TYPE_SELECTABLE) {
            View inflate = inflater.inflate(R.layout.item_training_list_selected, parent, false);
            holder = new ViewHolder_Selectable(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrainingPlanItemBean entity = list.get(position);
        if (holder instanceof ViewHolder_Normal) {
            ((ViewHolder_Normal)holder).tvTitle.setText(entity.getProgramName());//标题名称
            //子标题：适合人群  |  难度  |  消耗时间
            String subTitle = entity.getRightPeople() + " | " + entity.getDifficultyStr() + " | " + entity.getConsumeTime() + "周";
            // Example: people "A", difficulty "B", time 4 and sex "S" give "S | A | B | 4周"; with
            // an empty sex string the result stays "A | B | 4周".
            if (!TextUtils.isEmpty(entity.getRightSexStr())) {
                subTitle = entity.getRightSexStr() + " | " + subTitle;
            }
            ((ViewHolder_Normal)holder).tvSubTitle.setText(subTitle);//副标题
            ((ViewHolder_Normal)holder).tvTrainingTimes.setText("训练次数: " + entity.getFrequencyStr());//训练次数
            // With no image path the tag is cleared, so an image requested earlier for this
            // recycled row fails the tag check below and cannot paint over the theme colour.
            if (entity.getImgPath().isEmpty()) {
                ((ViewHolder_Normal)holder).constraintLayout.setTag(null);
                ((ViewHolder_Normal)holder).constraintLayout.setBackgroundColor(CommonUtil.getColorByTheme(context, R.attr.bg1));
            } else {
                final String url = SharePreferenceUtil.getImageUrl() + entity.getImgPath();
                ((ViewHolder_Normal)holder).constraintLayout.setTag(url);
                // Loads into a bare target rather than an ImageView, because the image becomes the
                // layout's background.
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Rows are recycled, so when the image arrives this holder may show
                        // another item; comparing against the current tag drops results for a URL
                        // the row no longer displays.
                        if (url.equals(((ViewHolder_Normal)holder).constraintLayout.getTag()))
                            ((ViewHolder_Normal)holder).constraintLayout.setBackground(resource);
                    }
                });
            }
            // The same condition makes the fragment refuse to select this item.
            boolean show = entity.status == 0 && entity.programType == 1;
            ((ViewHolder_Normal)holder).tvStatus.setVisibility(show ? View.VISIBLE : View.GONE);//草稿，未完成的状态
        } else if (holder instanceof ViewHolder_Selectable) {
            ((ViewHolder_Selectable)holder).tvTitle.setText(entity.getProgramName());//标题名称
            // 子标题：适合人群  |  难度  |  消耗时间
            String subTitle = entity.getRightPeople() + " | " + entity.getDifficultyStr() + " | " + entity.getConsumeTime() + "周";
            // Subtitle, image tag check and draft badge match the normal branch; only the check
            // mark taken from the item's selected flag is extra.
            if (!TextUtils.isEmpty(entity.getRightSexStr())) {
                subTitle = entity.getRightSexStr() + " | " + subTitle;
            }
            ((ViewHolder_Selectable)holder).tvSubTitle.setText(subTitle);//副标题
            ((ViewHolder_Selectable)holder).tvTrainingTimes.setText("训练次数: " + entity.getFrequencyStr());//训练次数
            // 选中的checkbox
            ((ViewHolder_Selectable)holder).ivCheckbox.setImageResource(entity.isSelected() ? R.drawable.svg_selectbtn_select_rect : R.drawable.svg_selectbtn_normal_rect);
            if (entity.getImgPath().isEmpty()) {
                ((ViewHolder_Selectable)holder).constraintLayout.setTag(null);
                ((ViewHolder_Selectable)holder).constraintLayout.setBackgroundColor(CommonUtil.getColorByTheme(context, R.attr.bg1));
            } else {
                final String url = SharePreferenceUtil.getImageUrl() + entity.getImgPath();
                ((ViewHolder_Selectable)holder).constraintLayout.setTag(url);
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (url.equals(((ViewHolder_Selectable)holder).constraintLayout.getTag()))
                            ((ViewHolder_Selectable)holder).constraintLayout.setBackground(resource);
                    }
                });
            }
            boolean show = entity.status == 0 && entity.programType == 1;
            ((ViewHolder_Selectable)holder).tvStatus.setVisibility(show ? View.VISIBLE : View.GONE);//草稿，未完成的状态
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for the plain layout; a tap anywhere on the row reports itemClicked.
     */
    class ViewHolder_Normal extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvTrainingTimes;
        TextView tvStatus;
        ConstraintLayout constraintLayout;

        public ViewHolder_Normal(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it reflects moves
                    // since binding; with no listener set, the tap is ignored.
                    if (listener != null) listener.itemClicked(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Holder for the selectable layout; the whole row, not only the check mark, reports
     * checkBoxClicked.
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

        public ViewHolder_Selectable(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivCheckbox = itemView.findViewById(R.id.iv_checkbox);
            cardView = itemView.findViewById(R.id.cardview);
            rlCheckbox = itemView.findViewById(R.id.rl_checkbox);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.checkBoxClicked(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Row-tap callbacks; which one fires depends on the adapter's mode, so one adapter only ever
     * calls one of them.
     */
    public interface ITrainingPlan {
        void itemClicked(View view, int position);

        void checkBoxClicked(View view, int position);
    }

    /**
     * Only one listener is held; a later setTrainingPlanListenter call replaces the earlier one.
     */
    public ITrainingPlan listener;

    public void setTrainingPlanListenter(ITrainingPlan listenter) {
        this.listener = listenter;
    }
}
