/*
 * Binds a mixed list in which each item is either a PosVipBean, shown as a member row, or an
 * EmptyBean, shown as the placeholder row. getItemViewType picks the holder from the item's class,
 * and onBindViewHolder casts to match. Clicks on a member row and on the add button both go to
 * itemClickListener. dataList is the adapter's live backing list, so updateData replaces its
 * contents in place and redraws the whole list.
 */
package com.prinero.pos.ui.selectvip

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean

/**
 * Members sorted by initial letter (the letter headers are drawn by the list's decoration). An
 * EmptyBean row shows emptyMsg and, when showBtnEmpty is true, a button to add a member.
 */
class PosVipGroupByLetterAdapter(
    var dataList: ArrayList<Any>,
    var emptyMsg: String?,
    var showBtnEmpty: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType. Any item that is not an EmptyBean is treated as
     * CONTENT and must then be a PosVipBean, or the cast in onBindViewHolder fails.
     */
    private val CONTENT = 1
    private val NULL_LIST = 2

    /**
     * Set from the parent in onCreateViewHolder, which always runs before a holder is bound, and
     * then used for image loading in bind.
     */
    lateinit var mContext: Context
    var itemClickListener: ItemClickListener? = null

    /**
     * Copies list into the adapter's own list, so the caller may clear or reuse its list later.
     */
    fun updateData(list: ArrayList<Any>) {
        // Copying first keeps this correct when list is dataList itself. Without the copy,
        // clearing dataList would empty the source before addAll runs.
        val items = ArrayList(list)
        dataList.clear()
        dataList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position] is EmptyBean) NULL_LIST else CONTENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return if (viewType == NULL_LIST) {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_posvip_empty, parent, false))
        } else {
            VipInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_posvip_byletter, parent, false))
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VipInfoViewHolder) {
            holder.bind(dataList[position] as PosVipBean, position)
        } else if (holder is EmptyViewHolder) {
            holder.bind()
        }
    }

    inner class VipInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        private val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_phone: TextView = itemView.findViewById(R.id.tv_phone)

        fun bind(bean: PosVipBean, position: Int) {
            // The listener is read at click time, so a listener set after binding still receives
            // clicks. The position passed is the one from bind time.
            itemView.setOnClickListener { itemClickListener?.clickItem(bean, position) }
            ImageLoader.loadCircleOrTxt(mContext, bean.headPath, iv_header, bean.name)
            // 1 男 2 女；0 按男显示
            iv_gender.setImageResource(if (bean.gender == 0 || bean.gender == 1) R.mipmap.lg_man else R.mipmap.lg_women)
            tv_name.text = bean.name
            tv_phone.text = bean.phone
            tv_phone.visibility = if (TextUtils.isEmpty(bean.phone)) View.GONE else View.VISIBLE
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val empty_msg_tv: TextView = itemView.findViewById(R.id.empty_msg_tv)
        private val btn_empty: TextView = itemView.findViewById(R.id.btn_empty)

        fun bind() {
            empty_msg_tv.text = emptyMsg
            btn_empty.visibility = if (showBtnEmpty) View.VISIBLE else View.GONE
            // The click listener is attached even when the button is hidden, and a GONE view
            // receives no clicks.
            btn_empty.setOnClickListener { itemClickListener?.clickAddVip() }
        }
    }

    interface ItemClickListener {
        fun clickItem(bean: PosVipBean, pos: Int)

        //添加会员
        fun clickAddVip()
    }
}
