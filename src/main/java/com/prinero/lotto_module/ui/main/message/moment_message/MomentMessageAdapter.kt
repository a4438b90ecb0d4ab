/*
 * Binds a list of moment-message beans into RecyclerView rows built from lt_item_moment_message.
 * The list lives in a mutable field. resetData swaps the whole field and then asks for a full
 * redraw, and getItemCount and onBindViewHolder both read that field. Each bind fills the name,
 * reply text and time, plus an avatar that is either an image or the name's last two characters.
 * It then shows or hides an optional moment block (cover image plus text) and picks a
 * certification mark from identType.
 */
package com.prinero.lotto_module.ui.main.message.moment_message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.ShapeView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean

/**
 * The list is held by reference, not copied, so the caller's ArrayList is the adapter's backing
 * data until resetData replaces it.
 */
class MomentMessageAdapter(
        val context: Context,
        var list: ArrayList<MomentMessageBean>
) :
        RecyclerView.Adapter<MomentMessageAdapter.Holder>() {

    var listener: Listener? = null

    fun resetData(_list: ArrayList<MomentMessageBean>) {
        // The old list is dropped by reference, so later changes to the passed list show up in the
        // adapter.
        this.list = _list
        // This rebinds every visible row with no diffing, so it suits whole-list replacement.
        notifyDataSetChanged()
    }


    interface Listener {
        /**
         * Callbacks receive the clicked view and the row's adapter position.
         */
        fun okClick(v: View, pos: Int)
        fun cancelClick(v: View, pos: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(
                R.layout.lt_item_moment_message,
                parent,
                false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val bean = list[position]

        holder.tv_name.text = bean.name
        var name = bean.name
        // 头像无图时显示名字的最后两个字
        val lastTwoChars = if (name != null && name.length > 2)
                // Keeps the last two characters only when the name is longer than two: "abcd"
                // gives "cd", "ab" stays "ab", and null gives "".
                name.substring(name.length - 2, name.length)
        else
                name ?: ""
        ImageLoader.loadCircleOrTxt(
                context,
                CommonUtil.getImageUrl(bean.headUrl),
                holder.avatar,
                lastTwoChars
        )
        holder.tv_reply_content.text = bean.msgStr
        // 如果动态内容和动态封面都为空，隐藏整个动态区域
        if (bean.dynamicContent.isNullOrEmpty() && bean.dynamicCover.isNullOrEmpty()){
            // 隐藏整个动态区域
            holder.cl_moment.visibility = View.GONE

        } else {
            // 显示动态区域
            holder.cl_moment.visibility = View.VISIBLE
            // 处理封面图
            if(bean.dynamicCover.isNullOrEmpty()){
                // Both cover branches set visibility explicitly because holders are recycled.
                // Without that, a row could keep the previous bean's hidden or shown cover.
                holder.iv_moment_message.visibility = View.GONE
            }else{
                holder.iv_moment_message.visibility = View.VISIBLE
                ImageLoader.loadImageSkipMemoryCach(
                        context,
                        CommonUtil.getImageUrl(bean.dynamicCover),
                        holder.iv_moment_message
                )
            }
            // 处理文字内容
            holder.tv_moment_content.text = bean.dynamicContent
        }
        // The time string is shown exactly as the bean holds it, with no formatting here.
        holder.tv_time.text = bean.createTime

        // 按认证类型显示认证图标
        when (bean.identType) {
            -1 -> {
                // 隐藏认证图标
                holder.iv_certification.visibility = View.INVISIBLE
            }
            0 -> {
                // 蓝色图标
                holder.iv_certification.visibility = View.VISIBLE
                // The image resource is set on every bind so a recycled holder never keeps the
                // other colour. INVISIBLE in the hide branches keeps the icon's space, so the row
                // layout does not shift.
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                // 黄色图标
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            else -> {
                // 其他类型，隐藏认证图标
                holder.iv_certification.visibility = View.INVISIBLE
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_reply_content = itemView.findViewById<TextView>(R.id.tv_reply_content)
        val cl_moment = itemView.findViewById<ShapeView>(R.id.cl_moment)
        val iv_moment_message = itemView.findViewById<BorderImageView>(R.id.iv_moment_message)
        val tv_moment_content = itemView.findViewById<TextView>(R.id.tv_moment_content)
        val iv_certification = itemView.findViewById<ImageView>(R.id.iv_certification)
    }


}
