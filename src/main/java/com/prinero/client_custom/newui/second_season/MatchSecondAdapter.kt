/*
 * Shows a list of MatchSecondBean entries as item_match_second rows and passes taps to an
 * ItemClickCallBack. The owner supplies data through the constructor or replaceAllData.
 * onBindViewHolder hands each bean and its position to ItemViewHolder.bindData. bindData fills the
 * text fields, picks the status label and button from status and buttonStatus, and wires the
 * cancel icon and button to the callback.
 */
package com.prinero.client_custom.newui.second_season

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchSecondBean

class MatchSecondAdapter(
    var list: ArrayList<MatchSecondBean>,
    var listener: ItemClickCallBack
) : RecyclerView.Adapter<MatchSecondAdapter.ItemViewHolder>() {
    /**
     * Replaces the list reference rather than copying into it, so the caller's list becomes the
     * adapter's backing list. notifyDataSetChanged then rebinds every row.
     */
    fun replaceAllData(dataList: ArrayList<MatchSecondBean>) {
        list = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_match_second, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(list[position], position)
    }

    /**
     * The hosting screen implements this. The adapter makes exactly one call per tap and does no
     * navigation or network work itself.
     */
    interface ItemClickCallBack {
        fun toSelectMatchArea()

        fun cancelMatch(bean: MatchSecondBean, position: Int)

        fun toCurrentMatchArea()

        fun toPerfectUserInfo()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_fitness_name = itemView.findViewById<TextView>(R.id.tv_fitness_name)
        var tv_signing_time = itemView.findViewById<TextView>(R.id.tv_signing_time)
        var tv_sign_address = itemView.findViewById<TextView>(R.id.tv_sign_address)
        var tv_sign_time = itemView.findViewById<TextView>(R.id.tv_sign_time)
        var tv_sign_fee = itemView.findViewById<TextView>(R.id.tv_sign_fee)
        var iv_cancel = itemView.findViewById<ImageView>(R.id.iv_cancel)
        var tv_sign_status = itemView.findViewById<TextView>(R.id.tv_sign_status)
        var btn_operation_1 = itemView.findViewById<Button>(R.id.btn_operation_1)
        /**
         * Null text fields fall back to empty strings and a null entryPrice shows as 0, so every
         * label prefix always appears. cancelMatch receives the position captured when the row was
         * bound.
         */
        fun bindData(bean: MatchSecondBean, position: Int) {
            tv_fitness_name.text = bean.name ?: ""
            tv_signing_time.text = "报名时间：" + (bean.entryTime ?: "")
            tv_sign_address.text = "比赛赛区：" + (bean.areaName ?: "")
            tv_sign_time.text =
                "比赛时间：" + (bean.gameBeginTime ?: "") + " / " + (bean.gameEndTime
                    ?: "")
            tv_sign_fee.text = "报名费用：" + (bean.entryPrice ?: "0") + "元"
            // Status 3 means the user has already withdrawn, so the cancel icon is hidden
            if (bean.status == 3) {
                iv_cancel.visibility = View.GONE
            } else {
                iv_cancel.visibility = View.VISIBLE
            }
            // The listener is attached even when the icon is hidden, but a GONE view takes no
            // taps.
            iv_cancel.setOnClickListener {
                listener.cancelMatch(bean, position)
            }
            // Only statuses 0, 2 and 3 get a label. For example, status 1 or any other value gives
            // empty status text.
            tv_sign_status.text = when (bean.status) {
                0 -> {
                    "完善信息"
                }
                2 -> {
                    "参赛成功"
                }
                3 -> {
                    "已退赛"
                }
                else -> {
                    ""
                }
            }

            // buttonStatus picks the button text and its callback: 0 calls toPerfectUserInfo, 1
            // calls toSelectMatchArea and 2 calls toCurrentMatchArea.
            when (bean.buttonStatus) {
                0 -> {
                    btn_operation_1.text = "前往填写"
                    btn_operation_1.setOnClickListener {
                        listener.toPerfectUserInfo()
                    }
                }
                1 -> {
                    btn_operation_1.text = "选择赛区"
                    btn_operation_1.setOnClickListener {
                        listener.toSelectMatchArea()
                    }
                }
                2 -> {
                    btn_operation_1.text = "查看赛事"
                    btn_operation_1.setOnClickListener {
                        listener.toCurrentMatchArea()
                    }
                }
            }
        }
    }
}
