/*
 * Shows a checkable list of members, where the selection lives in selelectedItemList rather than
 * in the checkboxes. Every row click goes through updateItem, which changes that list, tells
 * itemClickListener and rebinds the row so its checkbox is read back from the list. Rows found in
 * disableItemList get a mark and a disabled click area. needRemove decides whether clicking an
 * already selected member deselects it or leaves it selected.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

/**
 * 选择会员。
 * 选过的选中
 */
class SelectGroupVipAdapter(
    var context: Context,
    var dataList: ArrayList<SingleVipBean>,
    var selelectedItemList: ArrayList<SingleVipBean> = arrayListOf(),
    var disableItemList: ArrayList<SingleVipBean>,//不能被选中的集合
    var needRemove: Boolean//如果他存在于我已经选择的集合中，是否要从已经选择的集合中清除
) :
    RecyclerView.Adapter<SelectGroupVipAdapter.GroupMemberInfoViewHolder>() {

    var itemClickListener: OnItemClickListener? = null

    /**
     * The list passed to the constructor is changed in place, so a caller holding that same
     * ArrayList sees it cleared or extended too.
     */
    fun resetData(data: ArrayList<SingleVipBean>, append: Boolean) {
        if (!append) {
            dataList.clear()
        }
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    //item布局
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupMemberInfoViewHolder =

        GroupMemberInfoViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_select_group_member, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: GroupMemberInfoViewHolder, position: Int) {
        val groupMemberInfoBean = dataList[position]
        holder.bindData(groupMemberInfoBean, position)
    }

    /**
     * Selection is checked against dataList[position], while the listener receives the bean passed
     * in. contains and remove use SingleVipBean's equality. With needRemove false, clicking a
     * selected row leaves it selected and still calls the listener.
     */
    fun updateItem(bean: SingleVipBean?, position: Int) {
        val beanUpdate = dataList[position]
        if (selelectedItemList.contains(beanUpdate)) {//以前选中的会员
            if (needRemove) {
                selelectedItemList.remove(beanUpdate)
            }
        } else {
            selelectedItemList.add(beanUpdate)
        }
        itemClickListener?.selectVip(bean, position)
        // Rebinding only this row refreshes its checkbox from selelectedItemList.
        notifyItemChanged(position)
    }

    //自定义viewHolder
    inner class GroupMemberInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ck_select: CheckBox = itemView.findViewById(R.id.ck_select)
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        var iv_mark:ImageView = itemView.findViewById(R.id.iv_mark)

        fun bindData(bean: SingleVipBean?, position: Int) {
            // The bean is expected to be non-null; the !! throws otherwise.
            ImageLoader.loadCircleOrTxt(context, bean!!.headPath,iv_header,bean.name)
            iv_gender.setImageResource(
                when (bean.gender == 0 || 1 == bean.gender) {
                    true -> R.mipmap.lg_man
                    false -> R.mipmap.lg_women
                }
            )
            tv_name.text = bean.name ?:""
            iv_mark.visibility=if (disableItemList.contains(bean)) View.VISIBLE else View.GONE
            item_click.isEnabled=!disableItemList.contains(bean)//不能被选中的不可点击
            // The checked state is derived on every bind, so recycled rows never keep a stale
            // tick.
            var contains = selelectedItemList.contains(bean)
            ck_select.isChecked = contains
            // The position captured here is the one from this bind. updateItem uses it to index
            // dataList.
            item_click.setOnClickListener {
                updateItem(bean, position)
            }
        }
    }


    //对外的回调，回调item上面信息
    interface OnItemClickListener {
        fun selectVip(bean: SingleVipBean?,position: Int)
    }
}
