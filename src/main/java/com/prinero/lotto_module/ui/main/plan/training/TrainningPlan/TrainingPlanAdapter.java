/*
 * Shows training plans as cards in a RecyclerView, using one of two layouts for every row, chosen
 * once by the selectable flag. onCreateViewHolder stores the parent's Context, and
 * onBindViewHolder later uses it for the fallback colour and for Glide image loads. Both holders
 * show a title, a joined tag line, a training-count line and a draft label, and the selectable
 * holder also shows a check icon taken from the bean's selected flag. Row clicks go to the single
 * public listener: itemClicked for normal rows and checkBoxClicked for selectable rows, each with
 * the adapter position.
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
import androidx.annotation.Nullable;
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

/**
 * 训练计划列表的 Adapter
 *
 *  普通模式
 *      显示 标题、 tag ( 性别、适合人群、难度、周期 ) 、 训练次数、 草稿字样。
 *      点击 item 回调 itemClicked
 *
 *  可选模式
 *      另外显示 可选的按钮
 *      点击 item 回调 checkBoxClicked
 *
 *      备注：属性 status 为 0 且 programType 为 1 时为草稿
 *
 */
public class TrainingPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrainingPlanAdapter";

    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read this list directly, so
     * it must be non-null, and any change to it needs reSetData or another notify call before the
     * rows update.
     */
    private List<TrainingPlanItemBean> list ;
    /**
     * Fixed at construction; getItemViewType returns the same type for every position based on
     * this flag.
     */
    private boolean typeSelectable ;   // true 是可选， false 不可选



    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout and holder class.
     */
    public static final int TYPE_NORMAL = 1 ;
    public static final int TYPE_SELECTABLE = 2 ;

    /**
     * Set from the parent in onCreateViewHolder and reused by onBindViewHolder; it stays null
     * until the first holder has been created.
     */
    Context context ;

    public TrainingPlanAdapter(List<TrainingPlanItemBean> list, boolean typeSelectable) {
        this.list = list;
        this.typeSelectable = typeSelectable;
    }

    /**
     * notifyDataSetChanged rebinds every row, so this also refreshes the display when it is passed
     * the same list object after that list was changed in place.
     */
    public void reSetData(List<TrainingPlanItemBean> list){
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so a list never mixes the two layouts.
        return typeSelectable ? TYPE_SELECTABLE : TYPE_NORMAL ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        if ( viewType == TYPE_NORMAL)
        {
            View view  = inflater.inflate(R.layout.lt_item_training_list_normal, parent, false);
            return new ViewHolder_Normal(view);

        } else if (viewType == TYPE_SELECTABLE ) {
            View view  = inflater.inflate(R.layout.lt_item_training_list_selected, parent, false);
            return new ViewHolder_Selectable(view);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrainingPlanItemBean bean = list.get(position);

        if ( holder instanceof  ViewHolder_Normal)
        {
            ViewHolder_Normal holder1 = (ViewHolder_Normal) holder ;
            holder1.tvTitle.setText( bean.getProgramName());

            // 拼接的 tag
            String subTitle = bean.getRightPeople()    + " | "
                        + bean.getDifficultyStr()           + " | "
                        + bean.getConsumeTime()             + "周";
            // The sex tag is put first only when it is non-empty, e.g. people "A", difficulty "B",
            // time 8 and sex "M" give "M | A | B | 8周", and without a sex tag the result is "A | B
            // | 8周".
            if( ! TextUtils.isEmpty( bean.getRightSexStr()) )
                    subTitle =  bean.getRightSexStr() + " | "  + subTitle;
            holder1.tvSubTitle.setText(subTitle);

            String trainTime = "训练次数: " + bean.getFrequencyStr() ;
            holder1.tvTrainingTimes.setText( trainTime);


            // 有图片时加载为背景，否则使用主题色
            if( bean.getImgPath().isEmpty() ){
                // Clearing the tag makes any Glide callback still pending from this recycled
                // view's earlier binding fail its URL check, so an old image can't cover the
                // colour fallback. getImgPath must not be null here, because isEmpty is called on
                // it.
                holder1.constraintLayout.setTag(null);
                holder1.constraintLayout.setBackground(  ContextCompat.getDrawable(context , R.color.colorPrimary)  );
            }
            else {
                // The full address is the stored image base URL with the bean's relative path
                // appended.
                final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
                // The tag records which URL this view should show now, and the callback below
                // compares against it.
                holder1.constraintLayout.setTag(url);
                Glide.with(context)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                ViewHolder_Normal holder1 = (ViewHolder_Normal) holder ;
                                // Applies the drawable only if the view is still tagged with this
                                // request's URL; if the row was rebound to another plan in the
                                // meantime, the late image is dropped.
                                if (url.equals(holder1.constraintLayout.getTag()))
                                    holder1.constraintLayout.setBackground( resource  );
                            }
                        })
                ;
            }

            // 设置草稿字样
            boolean isDraft = ( bean.status.intValue() == 0 && bean.programType.intValue() == 1);
            // status and programType are boxed, so a null in either throws on intValue; a draft
            // shows the label and any other plan hides it with GONE.
            holder1.tvStatus.setVisibility(isDraft ? View.VISIBLE : View.GONE);


        } else if ( holder instanceof ViewHolder_Selectable ) {
            ViewHolder_Selectable holder1 = (ViewHolder_Selectable) holder ;
            holder1.tvTitle.setText( bean.getProgramName());

            String subTitle = bean.getRightPeople()    + " | "
                    + bean.getDifficultyStr()           + " | "
                    + bean.getConsumeTime()             + "周";
            if( ! TextUtils.isEmpty( bean.getRightSexStr()) )
                subTitle =  bean.getRightSexStr() + " | "  + subTitle;

            holder1.tvSubTitle.setText(subTitle);
            String trainTime = "训练次数: " + bean.getFrequencyStr() ;
            holder1.tvTrainingTimes.setText( trainTime);

            boolean isSelected =  bean.isSelected() ;
            // The check icon reflects the bean's selected flag; the fragment changes that flag and
            // rebinds, and the adapter never changes it.
            int src =  isSelected ? R.drawable.svg_selectbtn_select_rect
                    :  R.drawable.svg_selectbtn_normal_rect ;
            holder1.ivCheckbox.setImageResource( src);


            // Image handling follows the normal branch: the tag is cleared for the colour
            // fallback, or set to the URL so a late load for another plan is ignored.
            if( bean.getImgPath().isEmpty() ){
                holder1.constraintLayout.setTag(null);
                holder1.constraintLayout.setBackground(  ContextCompat.getDrawable(context , R.color.colorPrimary) );
            }
            else {
                final String url = SharePreferenceUtil.getImageUrl() + bean.getImgPath();
                holder1.constraintLayout.setTag(url);
                Glide.with(context)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                ViewHolder_Selectable holder1 = (ViewHolder_Selectable) holder ;
                                if (url.equals(holder1.constraintLayout.getTag()))
                                    holder1.constraintLayout.setBackground( resource  );
                            }
                        });
            }

            // 设置草稿字样
            boolean isDraft = ( bean.status.intValue() == 0 && bean.programType.intValue() == 1);
            // Same draft rule as the normal layout: status 0 together with programType 1.
            holder1.tvStatus.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for the normal layout; its click listener is attached once here and reads the
     * adapter's listener field only when a click happens.
     */
    class ViewHolder_Normal extends  RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvSubTitle ;
        TextView tvTrainingTimes ;
        TextView tvStatus ;
        ConstraintLayout constraintLayout ;
        public ViewHolder_Normal(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            tvTrainingTimes = itemView.findViewById(R.id.tv_training_times);
            tvStatus = itemView.findViewById(R.id.tv_status);
            constraintLayout =itemView.findViewById(R.id.constraintLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before a listener is set are ignored. getAdapterPosition can be
                    // NO_POSITION (-1) while RecyclerView doesn't know the row's current position.
                    if ( listener!= null)
                        listener.itemClicked( v , getAdapterPosition());
                }
            });
        }
    }

    /**
     * Holder for the selectable layout; the whole row, not only the check icon, reports as a
     * checkbox click.
     */
    class ViewHolder_Selectable extends  RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvSubTitle ;
        TextView tvTrainingTimes ;
        TextView tvStatus ;
        ImageView ivCheckbox ;
        RelativeLayout rlCheckbox ;
        CardView cardView ;
        ConstraintLayout constraintLayout ;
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
                    if ( listener!= null){
                        listener.checkBoxClicked(v , getAdapterPosition() );
                    }
                }
            });
        }
    }

    /**
     * Callback pair: only one of the two methods fires for a given adapter, depending on its
     * selectable flag.
     */
    public interface ITrainingPlan{
        // 点击 item
        void itemClicked(View v , int position);

        /**
         * Fired by selectable rows; the adapter itself doesn't toggle anything, so the receiver
         * must update the beans and rebind.
         */
        void checkBoxClicked(View view , int position);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setTrainingPlanListenter( ITrainingPlan listener) {
        this.listener = listener;
    }

    /**
     * Holders read this field at click time, so a listener set after the holders exist still
     * receives their clicks.
     */
    public ITrainingPlan listener ;
}
