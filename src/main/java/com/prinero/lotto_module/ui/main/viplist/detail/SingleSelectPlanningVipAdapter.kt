/*
 * Lists members for a planning selection with a checkbox on each row and tracks which ones are
 * chosen. Each row click calls updateItem, which flips the bean's isCheck flag and keeps selIdList
 * in step with the checked beans. It then redraws that row and reports the new selected count to
 * selectPlanVipListener. The check state lives on the SingleVipBean objects in dataList, so a
 * rebind reads it back from the bean, and selIdList stays consistent only while those flags are
 * changed through updateItem.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

class SingleSelectPlanningVipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataList: ArrayList<SingleVipBean> = ArrayList()
    var mContext: Context? = null
    /**
     * Ids of checked beans, kept without duplicates; its size is the count reported to the
     * listener.
     */
    var selIdList = ArrayList<String>()
    var selectPlanVipListener: OnSelectPlanVipListener? = null;
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Taken from the parent when a holder is created, so it stays null until the first holder
        // exists.
        mContext = parent.context
        var view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_selectplanning_vip, parent, false)
        return PlanningVipViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PlanningVipViewHolder
        holder.bind(position)
    }

    /**
     * With flag true the bean toggles, so a checked row becomes unchecked; with flag false the
     * bean is only ever checked, never unchecked.
     */
    fun updateItem(position: Int, flag: Boolean) {
        var bean = dataList.get(position)
        if (flag) {
            bean.isCheck = !bean.isCheck
        } else {
            bean.isCheck = true
        }
        if (bean.isCheck) {
            // The contains check stops a bean that is checked again from adding its id a second
            // time.
            if (!selIdList.contains(bean.id)) {
                selIdList.add(bean.id);
            }
        }
        if (!bean.isCheck) {
            if (selIdList.contains(bean.id)) {
                selIdList.remove(bean.id);
            }
        }
        // Rebinds only this row so its checkbox shows the new isCheck value.
        notifyItemChanged(position)
        if (null != selectPlanVipListener) {
            selectPlanVipListener!!.notifySelectNumUpdate(selIdList.size)
        }
    }

    inner class PlanningVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_click: LinearLayout = itemView.findViewById(R.id.lin_click);
        var ck_vip: CheckBox = itemView.findViewById(R.id.ck_vip);
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header);
        var tv_name: TextView = itemView.findViewById(R.id.tv_name);
        var tv_phone: TextView = itemView.findViewById(R.id.tv_phone);
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender);

        fun bind(position: Int) {
            var bean = dataList.get(position)
            lin_click.setOnClickListener {
                // This position is captured at bind time and matches dataList only until items
                // move without a rebind.
                updateItem(position, true);
            }
            // isCheck is read through a non-null assertion, so a bean whose flag is null throws
            // here.
            ck_vip.isChecked = bean.isCheck!!
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + bean.headPath, mContext, iv_header);
            iv_gender.setImageResource(if (0 == bean.gender || 1 == bean.gender) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women)
            tv_name.setText(bean.name);
            tv_phone.setText(bean.phone);
            if (TextUtils.isEmpty(bean.phone)) {
                tv_phone.visibility = View.GONE;
            } else {
                tv_phone.visibility = View.VISIBLE;
            }
        }
    }

    /**
     * Receives the number of selected members after each change made through updateItem.
     */
    interface OnSelectPlanVipListener {
        fun notifySelectNumUpdate(num: Int);
    }
}
