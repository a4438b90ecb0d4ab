/*
 * Lists members with checkboxes for multi-select and keeps each SingleVipBean's isCheck flag in
 * step with selIdList, the ids chosen so far. A row tap calls updateItem, which flips the bean's
 * flag and adds or removes its id. It then redraws that row and reports the new count to
 * selectPlanVipListener. Calling updateItem with flag false forces a row to checked instead of
 * toggling it.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

class SingleSelectPlanningVipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataList = ArrayList<SingleVipBean>()
    /**
     * Holds the ids of checked members, each at most once, and its size is the count reported to
     * the listener.
     */
    var selIdList = ArrayList<String>()
    var selectPlanVipListener: OnSelectPlanVipListener? = null
    var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context is saved from the parent so that bind can pass it to the image loader.
        this.mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_item_selectplanning_vip, parent, false)
        return PlanningVipViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlanningVipViewHolder).bind(position)
    }

    inner class PlanningVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_click: LinearLayout = itemView.findViewById(R.id.lin_click)
        var ck_vip: CheckBox = itemView.findViewById(R.id.ck_vip)
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)

        fun bind(position: Int) {
            val bean = dataList[position]
            lin_click.setOnClickListener {
                // Passing true makes the tap toggle this row's selection.
                updateItem(position, true)
            }

            // Held views are reused, so the checkbox state is reset from the bean on every bind.
            ck_vip.isChecked = bean.isCheck
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + bean.headPath, mContext, iv_header)
            iv_gender.setImageResource(if (0 == bean.gender || 1 == bean.gender) R.mipmap.lg_man else R.mipmap.lg_women)
            tv_name.text = bean.name
            tv_phone.text = bean.phone
            tv_phone.visibility = if (TextUtils.isEmpty(bean.phone)) View.GONE else View.VISIBLE

        }
    }

    /**
     * When flag is true the selection toggles, and when it is false the row is only checked. For
     * example, for an unchecked bean with id "7", a tap checks it, adds "7" and reports 1, and a
     * second tap unchecks it, removes "7" and reports 0.
     */
    fun updateItem(position: Int, flag: Boolean) {
        val bean = dataList[position]
        if (flag) {
            bean.isCheck = !bean.isCheck
        } else {
            bean.isCheck = true
        }
        // The contains checks keep the ids unique, so checking an id already listed adds nothing
        // and unchecking an id not listed removes nothing.
        if (bean.isCheck && !selIdList.contains(bean.id)) {
            selIdList.add(bean.id)
        }
        if (!bean.isCheck && selIdList.contains(bean.id)) {
            selIdList.remove(bean.id)
        }
        notifyItemChanged(position)
        // The count is reported on every call, even when flag false leaves an already-checked row
        // unchanged. Nothing is reported if no listener is set.
        selectPlanVipListener?.notifySelectNumUpdate(selIdList.size)
    }

    interface OnSelectPlanVipListener {
        fun notifySelectNumUpdate(num: Int)
    }

}
