/*
 * Binds message groups to list rows: each row shows an icon and title chosen by msgGroupType, the
 * latest content or a placeholder, and a red count badge on the tip view driven by pendingNum. The
 * owning screen supplies data through updateData and receives taps through clickListener. Each
 * holder looks up its views once and builds its badge lazily on first bind, then reuses both as
 * RecyclerView recycles it.
 */
package com.prinero.lotto_module.ui.main.message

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MsgGroupBean
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MessageModuleAdapter(
    var context: Context,
    var dataList: ArrayList<MsgGroupBean>,
    var clickListener: (MsgGroupBean) -> Unit
) : RecyclerView.Adapter<MessageModuleAdapter.MesgViewHolder>() {

    /**
     * Keeps the caller's list object as it is and redraws every row, since no per-item difference
     * is computed.
     */
    fun updateData(list: ArrayList<MsgGroupBean>){
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesgViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(R.layout.lt_item_module_msg, parent, false)
        return MesgViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: MesgViewHolder, position: Int) {
        val data = dataList[position]
        holder.bindData(data)
    }

    inner class MesgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * View lookups run once per holder, not on every bind.
         */
        var iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        var tv_module = itemView.findViewById<TextView>(R.id.tv_module)
        var tv_msg_content = itemView.findViewById<TextView>(R.id.tv_msg_content)
        var tv_tip = itemView.findViewById<TextView>(R.id.tv_tip)

        var mineTabBadgeView: Badge? = null

        fun bindData(bean: MsgGroupBean) {
            tv_module.text = bean.msgGroupName ?: ""

            // Types 1 to 4 share one branch: icon by type, last message content with a placeholder
            // when absent, and tip passed false. Type 5 has its own branch.
            when (bean.msgGroupType) {
                1, 2, 3, 4 -> {
                    iv_icon.setImageResource(
                        when (bean.msgGroupType) {
                            1 -> R.drawable.lt_svg_ic_sys
                            2 -> R.drawable.lt_svg_ic_active
                            3 -> R.drawable.lt_svg_ic_course
                            4 -> R.drawable.lt_svg_ic_dynamic
                            else -> R.drawable.lt_svg_ic_sys
                        }
                    )
                    tv_msg_content.setTVPlaceholder(bean.theLastMsgContent, "暂无消息")
                    tv_tip.setViewVisibilityV_IN(false)
                }
                5 -> {
                    // 乐途小秘
                    iv_icon.setImageResource(R.drawable.svg_ic_ppxm)
                    // Type 5 replaces the group name set above with a fixed label and previews
                    // only the first task item; a null or empty list yields an empty string for
                    // setTVPlaceholder.
                    tv_module.text = "乐途小秘"
                    val taskItems = bean.integralTaskItem
                    tv_msg_content.setTVPlaceholder(
                        if (!taskItems.isNullOrEmpty()) taskItems[0].content else "",
                        "暂无消息"
                    )
                    tv_tip.setViewVisibilityV_IN(bean.pendingNum > 0)
                }
            }

            // The badge is built once per holder and attached to tv_tip. Because holders are
            // recycled, the count is reapplied on every bind below: a holder first bound to a
            // group with pendingNum 3 and later to one with 0 ends up showing 0.
            if (mineTabBadgeView == null) {
                mineTabBadgeView = QBadgeView(this@MessageModuleAdapter.context)
                    .bindTarget(itemView.findViewById<TextView>(R.id.tv_tip))
                    .setBadgeBackgroundColor(
                        ContextCompat.getColor(
                            this@MessageModuleAdapter.context,
                            R.color.color_FFE36370
                        )
                    )
                    .setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    .setShowShadow(false)
                    .setGravityOffset(0f, 0f, true)
                    .setBadgePadding(6f, true)
                    .setBadgeNumber(bean.pendingNum)
            }

            mineTabBadgeView!!.setBadgeNumber(bean.pendingNum)

            // Set again on every bind so the lambda captures the bean now shown, not one from an
            // earlier binding.
            itemView.setOnClickListener {
                clickListener.invoke(bean)
            }
        }

    }
}
