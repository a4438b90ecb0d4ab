/*
 * Binds a list of menu beans to square grid tiles and routes taps according to each bean's type.
 * onBindViewHolder reads the screen width to size each tile at a third or a quarter of it. It then
 * picks text sizes and a status badge from type and isBigBg, and sets a click listener that
 * navigates through ARouter. RecyclerView reuses holders, so every bind sets the tile's size,
 * shadow background and badge visibility again, and nothing left over from the item the holder
 * showed before stays visible. The list is held by reference and swapped as a whole through
 * update.
 */
package com.prinero.pos.ui.index.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.util.system.ScreenUtil;
import com.prinero.pos.R;
import com.prinero.pos.bean.PosTestMenuBean;

import java.util.List;

public class PosMenuAdpter extends RecyclerView.Adapter<PosMenuAdpter.ViewHolder> {

    /**
     * Assigned by reference, not copied, so outside edits to this list show on screen only after a
     * notify call such as the one in update.
     */
    private List<PosTestMenuBean> posTestMenuBeans;
    private Context context;

    public PosMenuAdpter(Context context, List<PosTestMenuBean> posTestMenuBeans) {
        this.context = context;
        this.posTestMenuBeans = posTestMenuBeans;
    }

    /**
     * Replaces the whole list and rebinds every visible tile, with no per-item diff; null is
     * accepted, since getItemCount treats it as empty.
     */
    public void update(List<PosTestMenuBean> posTestMenuBeans) {
        this.posTestMenuBeans = posTestMenuBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's params resolve against the
        // RecyclerView while leaving attachment to it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos_menu, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PosTestMenuBean posTestMenuBean = posTestMenuBeans.get(position);
        //背景颜色设置
        int screenWidth_ = ScreenUtil.getScreenWidth(context);
        // Theme colour from attr bg1, used as the fill of every tile's shadow drawable so tiles
        // follow the current theme.
        int backColor = CommonUtil.getColorByTheme(context, R.attr.bg1);
        // Three cases: type 0 shows a red "付费" badge, type 1 hides the badge, and any other value
        // shows a "续费" badge in color_main. In each case isBigBg picks a square side of
        // screenWidth/3 or screenWidth/4 minus dp2px(10); on a 1080-px-wide screen that is 360 or
        // 270 px less that margin.
        if (posTestMenuBean.type == 0) {
            //0:付费（红色）
            if (posTestMenuBean.isBigBg) {
                //大背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                // Big tiles use name/status sizes 16/12 and small tiles 12/8, in TextView's
                // default sp units.
                holder.tv_name.setTextSize(16);
                holder.tv_status.setTextSize(12);

            } else {
                //小背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                holder.tv_name.setTextSize(12);
                holder.tv_status.setTextSize(8);

            }
            //状态设置
            holder.tv_status.setVisibility(View.VISIBLE);
            // Both text and background colour are set here because a recycled holder may last have
            // shown the other badge.
            holder.tv_status.setText("付费");
            holder.tv_status.setBackgroundColor(Color.parseColor("#FF0000"));

        } else if (posTestMenuBean.type == 1) {
            //1:正常（无状态）
            if (posTestMenuBean.isBigBg) {
                //大背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                holder.tv_name.setTextSize(16);
            } else {
                //小背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                holder.tv_name.setTextSize(12);
                holder.tv_status.setTextSize(8);
            }
            //状态设置
            holder.tv_status.setVisibility(View.GONE);
        } else {
            //续费
            if (posTestMenuBean.isBigBg) {
                //大背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 3 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                holder.tv_name.setTextSize(16);
                holder.tv_status.setTextSize(12);

            } else {
                //小背景
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10),
                        screenWidth_ / 4 - CommonUtil.dp2px(context, 10)));
                // 逐个设置背景
                ShadowDrawable.setShadowDrawable(holder.itemView, backColor, CommonUtil.dp2px(context, 2),
                        Color.parseColor("#10000000"), CommonUtil.dp2px(context, 8), 0, 0);
                holder.tv_name.setTextSize(12);
                holder.tv_status.setTextSize(8);
            }
            //状态设置
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("续费");
            // Renewal badge colour comes from a colour resource, not a theme attribute, so it does
            // not change with the theme.
            holder.tv_status.setBackgroundColor(ContextCompat.getColor(context, R.color.color_main));
        }

        // Icon and name are set for every type after the branch.
        holder.iv_icon.setImageResource(posTestMenuBean.iconResId);
        holder.tv_name.setText(posTestMenuBean.menuName);

        //点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 opens the "/pos/test" route, passing the bean's position as the int
                // extra "position". Type 0 and every other type go to "/pos/pay" with no extras.
                if (posTestMenuBean.type == 1) {
                    //正常跳转
                    ARouter.getInstance().build("/pos/test")
                            .withInt("position", posTestMenuBean.position)
                            .navigation();
                } else {
                    //跳转支付页面
                    ARouter.getInstance().build("/pos/pay")
                            .navigation();
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be built before its data arrives.
        return posTestMenuBeans == null ? 0 : posTestMenuBeans.size();
    }

    /**
     * Looks up the three child views once per inflated tile, so each bind reuses them instead of
     * calling findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_status;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
