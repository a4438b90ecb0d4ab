/*
 * Shows member beans as selectable rows in a RecyclerView. Each row gets an avatar, a name, a
 * gender icon and the member type. The type appears as plain text or as a tag group, chosen by a
 * role code read from the stored user when the adapter is built. The row whose memberId equals the
 * given id shows a selected marker. Tapping a row opens the /pos/addvip route with that bean and
 * finishes the host activity.
 */
package com.prinero.pos.ui.addvip

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.TagGroup
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean

class AddSelectVipAdapter(context: Activity, id: String, list: ArrayList<PosVipBean>) :
    RecyclerView.Adapter<AddSelectVipAdapter.ViewHolder>() {
    /**
     * The character with code 1 separates the type names packed into typeName; only the tag
     * display splits on it.
     */
    private val spliterator = 1.toChar()

    /**
     * 0 shows typeName as plain text, 1 splits it into tags, and any other value hides both the
     * text view and the tag group.
     */
    var roleCode = 0

    /**
     * 选中的ID
     */
    var memberId: String? = null
    var dataList: ArrayList<PosVipBean>
    var mContext: Activity?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_selectvip, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (dataList != null && dataList.size > 0) {
            val bean = dataList[position]
            holder.bind(bean)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_selectvip_header: ImageView = itemView.findViewById(R.id.iv_selectvip_header)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_selectvip_name: TextView = itemView.findViewById(R.id.tv_selectvip_name)
        var tv_selectvip_selected: TextView = itemView.findViewById(R.id.tv_selectvip_selected)
        var rel_item: LinearLayout = itemView.findViewById(R.id.rel_item)
        var tv_vip_type: TextView = itemView.findViewById(R.id.tv_vip_type)
        var tag_group_fittype: TagGroup = itemView.findViewById(R.id.tag_group_fittype)

        fun bind(bean: PosVipBean) {
            if (roleCode == 0) {
                tv_vip_type.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(bean.typeName)) {
                    tv_vip_type.text = bean.typeName
                } else {
                    tv_vip_type.text = ""
                }
            } else {
                tv_vip_type.visibility = View.GONE
            }
            if (roleCode == 1) {
                tag_group_fittype.setVisibility(View.GONE)
                if (!TextUtils.isEmpty(bean.typeName)) {
                    val list =
                        bean.typeName.split((spliterator.toString() + "").toRegex()).dropLastWhile { it.isEmpty() }
                    // An empty list leaves the tag group GONE, as set just above, so no blank tag
                    // strip is shown.
                    if (list.size > 0) {
                        tag_group_fittype.setVisibility(View.VISIBLE)
                        tag_group_fittype.setTagTextColor(Color.parseColor("#FFFFFF"))
                        tag_group_fittype.setTagBgBorderColor(ContextCompat.getColor(itemView.context, R.color.color_main))
                        tag_group_fittype.setTagBgColor(ContextCompat.getColor(itemView.context, R.color.color_main))
                        tag_group_fittype.setTagMode(1)
                        tag_group_fittype.setTagHorizontalPadding(
                            DensityUtil.dip2px(
                                mContext,
                                4f
                            )
                        )
                        tag_group_fittype.setTagVerticalPadding(DensityUtil.dip2px(mContext, 2f))
                        tag_group_fittype.setTagBorderWidth(DensityUtil.dip2px(mContext, 0.7f))
                        tag_group_fittype.setTagTextSize(12)
                        tag_group_fittype.setFlagClick(false)
                        tag_group_fittype.setTags(list)
                    }
                }
            } else {
                tag_group_fittype.setVisibility(View.GONE)
            }
            if (!TextUtils.isEmpty(bean.typeName)) {
                tv_vip_type.text = bean.typeName
            }
            // The avatar URL is the stored image base URL followed directly by the bean's
            // headPath, so headPath must fit that prefix.
            ImageLoader.setHeadImageResource(
                SharePreferenceUtil.getImageUrl() + bean.headPath,
                mContext,
                iv_selectvip_header
            )
            tv_selectvip_name.text = bean.logicName
            // The match is exact and case-sensitive; with a null id no row is marked.
            if (memberId != null && memberId.equals(bean.memberId, ignoreCase = false)) {
                tv_selectvip_selected.visibility = View.VISIBLE
            } else {
                tv_selectvip_selected.visibility = View.GONE
            }
            rel_item.setOnClickListener {
                if (null != bean) {
                    val bundle = Bundle()
                    bundle.putParcelable("resultBean", bean)
                    // The receiving screen must read the bean from the "posBundle" bundle under
                    // the "resultBean" key; finishing right after drops this list from the back
                    // stack.
                    ARouter.getInstance().build("/pos/addvip")
                        .withBundle("posBundle", bundle)
                        .navigation()
                    mContext?.finish()
                }
            }
            val sexRes: Int
            // Gender 0 or 1 gives the man icon; any other value, e.g. 2, gives the women icon.
            sexRes = if (bean.gender == 0 || 1 == bean.gender) {
                R.mipmap.lg_man
            } else {
                R.mipmap.lg_women
            }
            iv_gender.setImageResource(sexRes)
        }
    }

    init {
        // The role code is read once here, so rows bound later keep this value even if the stored
        // user changes.
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        mContext = context
        memberId = id
        dataList = list
    }
}
