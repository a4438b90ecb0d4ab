/*
 * Binds message-group rows in a RecyclerView: each MsgGroupBean in dataList becomes one
 * item_module_msg row whose icon, title, preview text and pending-count badge depend on
 * msgGroupType. The owner supplies a fresh list through updateData, which redraws every row, and a
 * click callback that the holder invokes with the bean of the tapped row. Types 1 to 4 share one
 * path with the tip view passed false. Type 5 uses a fixed title and the first integral task as
 * its preview, and shows the tip only when pendingNum is above zero.
 */
package com.prinero.single_coach_module.ui.main.message

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.ext.setTVPlaceholder
import com.prinero.commonlib.ext.setViewVisibilityV_IN
import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MsgGroupBean

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MessageModuleAdapter(
    var context: Context,
    var dataList: ArrayList<MsgGroupBean>,
    var clickListener: (MsgGroupBean) -> Unit
) : RecyclerView.Adapter<MessageModuleAdapter.MesgViewHolder>() {

    /**
     * Swaps the list reference rather than copying it, then notifies a full data change so every
     * visible row rebinds.
     */
    fun updateData(list: ArrayList<MsgGroupBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesgViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_module_msg, parent, false)
        return MesgViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: MesgViewHolder, position: Int) {
        val bean = dataList[position]
        holder.bindData(bean)
    }

    inner class MesgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        var tv_module: TextView = itemView.findViewById(R.id.tv_module)
        var tv_msg_content: TextView = itemView.findViewById(R.id.tv_msg_content)
        var tv_tip: TextView = itemView.findViewById(R.id.tv_tip)

        /**
         * Created lazily on the first bind and then reused for the life of this holder, so a
         * recycled row only updates the number.
         */
        var mineTabBadgeView: Badge? = null

        fun bindData(bean: MsgGroupBean) {
            tv_module.text = bean.msgGroupName ?: ""
            when (bean.msgGroupType) {
                1, 2, 3, 4 -> {
                    iv_icon.setImageResource(
                        when (bean.msgGroupType) {
                            1 -> R.drawable.svg_ic_sys
                            2 -> R.drawable.svg_ic_active
                            3 -> R.drawable.svg_ic_course
                            4 -> R.drawable.svg_ic_dynamic
                            else -> R.drawable.svg_ic_sys
                        }
                    )
                    tv_msg_content.setTVPlaceholder(bean.theLastMsgContent, "暂无消息")
                    tv_tip.setViewVisibilityV_IN(false)
                }
                5 -> {
                    iv_icon.setImageResource(R.drawable.svg_ic_ppxm)
                    tv_module.text = "示例小秘"
                    // A null or empty task list yields an empty string, letting the placeholder
                    // text take over; otherwise only the first task's content is shown.
                    tv_msg_content.setTVPlaceholder(
                        if (bean.integralTaskItem.isNullOrEmpty()) "" else bean.integralTaskItem!![0].content, "暂无消息"
                    )
                    tv_tip.setViewVisibilityV_IN(bean.pendingNum > 0)
                }
            }

            if (mineTabBadgeView == null) {
                mineTabBadgeView = QBadgeView(context)
                    .bindTarget(itemView.findViewById(R.id.tv_tip))
                    .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.color_FFE36370))
                    .setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    .setShowShadow(false)
                    .setGravityOffset(0f, 0f, true)
                    .setBadgePadding(6f, true)
                    .setBadgeNumber(bean.pendingNum)
            }
            // Re-applied on every bind because a reused holder keeps the badge created for an
            // earlier bean; for example, a row rebound from pendingNum 3 to 0 must drop the old
            // count.
            mineTabBadgeView!!.setBadgeNumber(bean.pendingNum)
            // Replaced on each bind so a recycled row reports the bean it currently shows, not the
            // one it was first bound to.
            itemView.setOnClickListener {
                clickListener.invoke(bean)
            }
        }
    }
}
