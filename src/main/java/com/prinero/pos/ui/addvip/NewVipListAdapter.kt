/*
 * Shows a RecyclerView list that mixes time-group header rows with member rows. getItemViewType
 * tags each entry as TITLE when it is a NewVipTimeBean and as CONTENT otherwise.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the entry to the
 * bean type for that row. Member rows mark the entry whose memberId equals the id given to the
 * constructor. They show the member type only for role code 0, and a tap routes to "/pos/addvip"
 * with the chosen bean.
 */
package com.prinero.pos.ui.addvip

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.TagGroup
import com.prinero.pos.R
import com.prinero.pos.bean.NewVipTimeBean
import com.prinero.pos.bean.PosVipBean

/**
 * The list is kept by reference, not copied, so the caller's later changes to it are what the
 * adapter reads. The caller must notify the adapter after changing it.
 */
class NewVipListAdapter(activity: Activity, id: String, dataList: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList = ArrayList<Any>()
    private var TITLE = 0
    private val CONTENT = 1
    private val spliterator = 1.toChar()//分隔符
    var memberId = ""
    var activity: Activity? = null
    /**
     * Read once in init, so a role change made after construction is not seen by this adapter.
     */
    var roleCode: Int

    init {

        memberId = id
        this.dataList = dataList
        this.activity = activity
        roleCode = DBManager.getInstance().queryUser()
            .returnExtraRoleCode()

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both when branches assign holder, so it is always set before the return.
        lateinit var holder: RecyclerView.ViewHolder
        when (viewType) {
            TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_newviplist_group_title, parent, false)
                holder = TitleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_selectvip, null)
                holder = ContentViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Every entry that is not a NewVipTimeBean takes the CONTENT path, so it must be a PosVipBean
     * or the cast here throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TITLE) {
            val data = dataList[position]
            data as NewVipTimeBean
            holder as TitleViewHolder
            holder.bind(data)
        } else {
            val data = dataList[position]
            data as PosVipBean
            holder as ContentViewHolder
            holder.bind(data)

        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * For example, entries [NewVipTimeBean, PosVipBean, PosVipBean] give view types 0, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        val data = dataList[position]
        if (data is NewVipTimeBean)
            return TITLE
        return CONTENT
    }

    /**
     * Header row that only shows the group's time text.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_group_time: TextView = itemView.findViewById(R.id.tv_group_time)
        fun bind(bean: NewVipTimeBean) {

            tv_group_time.text = bean.time

        }
    }

    /**
     * Member row with avatar, gender icon, name, type, selected marker and a tag group.
     */
    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rel_item: LinearLayout = itemView.findViewById(R.id.rel_item)
        val iv_selectvip_header: ImageOrTxtCircleView =
            itemView.findViewById(R.id.iv_selectvip_header)
        val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_selectvip_selected: TextView = itemView.findViewById(
            R.id.tv_selectvip_selected
        )
        var tv_selectvip_name: TextView = itemView.findViewById(R.id.tv_selectvip_name)
        var tv_vip_type: TextView = itemView.findViewById(R.id.tv_vip_type)
        var tag_group_fittype: TagGroup = itemView.findViewById(R.id.tag_group_fittype)

        fun bind(addVipBean: PosVipBean) {

            // Only role code 0 shows the member type. An empty typeName clears the text.
            if (roleCode == 0) {
                tv_vip_type.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(addVipBean.typeName)) {
                    tv_vip_type.text = addVipBean.typeName
                } else {
                    tv_vip_type.text = ""
                }
            } else {
                tv_vip_type.visibility = View.GONE
            }
            tv_selectvip_name.text = addVipBean.name
            //标记选中的
            if (memberId == addVipBean.memberId) {
                tv_selectvip_selected.visibility = View.VISIBLE
            } else {
                tv_selectvip_selected.visibility = View.GONE
            }
            // The click wraps the bean under "resultBean" inside "posBundle" for the routed
            // screen. Only a NewVipSearchListActivity host is finished after navigating, and any
            // other host stays open.
            rel_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()

                    bundle.putParcelable("resultBean", addVipBean)
                    ARouter.getInstance().build("/pos/addvip")
                        .withBundle("posBundle", bundle).navigation()
                    if (activity is NewVipSearchListActivity) {
                        activity!!.finish()
                    }

                }

            })
            // The member name is passed together with headPath for the circle view.
            ImageLoader.loadCircleOrTxt(
                activity, addVipBean.headPath,
                iv_selectvip_header,addVipBean.name
            )
            iv_gender.setImageResource(
                if (addVipBean.gender == 0 || (1) == addVipBean.gender)
                    R.mipmap.lg_man
                else R.mipmap.lg_women
            )
        }
    }
}
