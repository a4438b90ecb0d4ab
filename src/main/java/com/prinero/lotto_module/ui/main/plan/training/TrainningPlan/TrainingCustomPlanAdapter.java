/*
 * Shows training plans as cards in one of two layouts picked once at construction: a normal layout
 * with a delete button, or a selectable layout with a checkbox. Each bound row gets a title, a
 * subtitle of audience, difficulty and duration, the training frequency, a status tag, and a
 * background image. The image is loaded with Glide from the stored image base URL plus the plan's
 * image path. reSetData swaps the list and redraws. Row taps, delete taps and selection taps go to
 * the public ITrainingPlan listener with the adapter position; the adapter never changes a bean's
 * selection itself.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan;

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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanItemBean;

import java.util.List;

public class TrainingCustomPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrainingPlanAdapter";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTABLE = 2;
    private List<TrainingPlanItemBean> list;
    private Context context;
    /**
     * No setter exists, so switching between the two modes needs a new adapter.
     */
    private boolean typeSelectable;// 是否正常报名状态，还是选中状态

    public TrainingCustomPlanAdapter(List<TrainingPlanItemBean> list, boolean typeSelectable) {
        this.list = list;
        this.typeSelectable = typeSelectable;
    }

    public void reSetData(List<TrainingPlanItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so one adapter never mixes the two layouts.
        return typeSelectable ? TYPE_SELECTABLE : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which uses it for the Glide request and the fallback color.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.lt_item_training_list_normal_custom, parent, false);
            return new ViewHolder_Normal(view);
        } else if (viewType == TYPE_SELECTABLE) {
            View view = inflater.inflate(R.layout.lt_item_training_list_selected, parent, false);
            return new ViewHolder_Selectable(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrainingPlanItemBean bean = list.get(position);
        if (holder instanceof ViewHolder_Normal) {
            ViewHolder_Normal myHolder = (ViewHolder_Normal) holder;

            myHolder.tvTitle.setText(bean.getProgramName());
            // Example: rightPeople P, difficulty D and consumeTime 4 give P | D | 4周; a non-empty
            // rightSexStr S is put in front, giving S | P | D | 4周.
            String mid = bean.getRightPeople() + " | " + bean.getDifficultyStr() + " | " + bean.getConsumeTime() + "周";
            if (!TextUtils.isEmpty(bean.getRightSexStr())) {
                mid = bean.getRightSexStr() + " | " + mid;
            }
            myHolder.tvSubTitle.setText(mid);
            String end = "训练次数: " + bean.getFrequencyStr();
            myHolder.tvTrainingTimes.setText(end);
            // The URL is stored as a tag on the layout so the Glide callback can tell whether this
            // holder still shows the same plan.
            final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
            myHolder.constraintLayout.setTag(R.id.constraintLayout, url);

            // 没有图片时使用默认背景
            if (bean.getImgPath().isEmpty()) {
                // Resetting the background also clears an image left by a previous plan on a
                // recycled row.
                myHolder.constraintLayout.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
            } else {
                // The stored image base URL is put in front of the relative imgPath. The loaded
                // drawable replaces the layout background once it is ready, if the row still shows that plan's image.
                Glide.with(context).load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // SimpleTarget is not tied to the view, so an older load can
                                // finish after the holder was rebound; a tag mismatch means the
                                // row now shows another plan, and the drawable is dropped.
                                if (url.equals(myHolder.constraintLayout.getTag(R.id.constraintLayout))) {
                                    myHolder.constraintLayout.setBackground(resource);
                                }
                            }
                        });
            }
            // 状态为0且计划类型为1时显示状态标签
            boolean showStatus = bean.status == 0 && bean.programType == 1;
            // GONE in every other case, so a recycled row never keeps a tag from a previous plan.
            myHolder.tvStatus.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        } else if (holder instanceof ViewHolder_Selectable) {
            ViewHolder_Selectable myHolder = (ViewHolder_Selectable) holder;

            myHolder.tvTitle.setText(bean.getProgramName());
            // Same subtitle and frequency text as the normal layout.
            String mid = bean.getRightPeople() + " | " + bean.getDifficultyStr() + " | " + bean.getConsumeTime() + "周";
            if (!TextUtils.isEmpty(bean.getRightSexStr())) {
                mid = bean.getRightSexStr() + " | " + mid;
            }
            myHolder.tvSubTitle.setText(mid);
            String end = "训练次数: " + bean.getFrequencyStr();
            myHolder.tvTrainingTimes.setText(end);
            // 是否选中
            myHolder.ivCheckbox.setImageResource(bean.isSelected() ? R.drawable.svg_selectbtn_select_rect : R.drawable.svg_selectbtn_normal_rect);
            final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
            myHolder.constraintLayout.setTag(R.id.constraintLayout, url);

            // 没有图片时使用默认背景
            if (bean.getImgPath().isEmpty()) {
                myHolder.constraintLayout.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
            } else {
                Glide.with(context).load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Same stale-load check as in the normal layout.
                                if (url.equals(myHolder.constraintLayout.getTag(R.id.constraintLayout))) {
                                    myHolder.constraintLayout.setBackground(resource);
                                }
                            }
                        });
            }
            // 状态为0且计划类型为1时显示状态标签
            boolean showStatus = bean.status == 0 && bean.programType == 1;
            myHolder.tvStatus.setVisibility(showStatus ? View.VISIBLE : View.GONE);


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // normal_custom
    class ViewHolder_Normal extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvTrainingTimes;
        TextView tvStatus;
        ImageView ivDelete;
        ConstraintLayout constraintLayout;

        /**
         * Listeners are attached once per holder and read the adapter's listener at tap time, so a
         * listener set later still works.
         */
        public ViewHolder_Normal(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            ivDelete = itemView.findViewById(R.id.iv_delete);

            // 点击整个item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.itemClicked(view, getAdapterPosition());
                    }
                }
            });
            // 点击删除
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.itemDeleted(view, getAdapterPosition());
                    }
                }
            });
        }
    }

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

            // 点击整个item 切换选中
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.checkBoxClicked(view, getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * May be null; every tap handler checks it before calling.
     */
    public ITrainingPlan listener;

    public void setTrainingPlanListenter(ITrainingPlan listener) {
        this.listener = listener;
    }

    /**
     * Positions come from getAdapterPosition and can be RecyclerView.NO_POSITION (-1) while an
     * update is pending, so implementations should check before indexing the list.
     */
    public interface ITrainingPlan {

        void checkBoxClicked(View view, int position);

        void itemClicked(View view, int position);

        void itemDeleted(View view, int position);


    }
}
