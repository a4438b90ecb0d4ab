/*
 * Shows member search results as tappable rows, binding each SingleVipBean in dataList to one view
 * holder. A tap sends the chosen bean to SingleCoachEventUtils through refreshSelectPlanVipList
 * and then finishes the activity given to the constructor, so a pick is a single step with no
 * checked state kept.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.app.Activity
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
import com.prinero.single_coach_module.event.SingleCoachEventUtils

class SinglePlanSelectVipSearchAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The activity is used both as the image loader's context and as the screen that closes after
     * a pick.
     */
    var mContext: Activity? = activity
    var dataList = ArrayList<SingleVipBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_item_selectplanning_vip, parent, false)
        return SelectVipSearchViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectVipSearchViewHolder).bind(dataList[position])
    }


    inner class SelectVipSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_click: LinearLayout = itemView.findViewById(R.id.lin_click)
        var ck_vip: CheckBox = itemView.findViewById(R.id.ck_vip)
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)

        init {
            // The row layout includes a checkbox, but it is hidden here because a tap picks the
            // member at once instead of toggling a selection.
            ck_vip.visibility = View.GONE
        }

        fun bind(singleVipBean: SingleVipBean) {
            lin_click.setOnClickListener {
                // The bean is posted first and only then is the activity finished, so the pick is
                // sent before the screen goes away.
                SingleCoachEventUtils.getInstance().refreshSelectPlanVipList(singleVipBean)
                mContext!!.finish()
            }

            // The avatar URL is the image base stored in SharePreferenceUtil with the bean's
            // headPath appended unchanged.
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + singleVipBean.headPath, mContext, iv_header)
            // Gender codes 0 and 1 both show the male icon, and any other value, for example 2,
            // shows the female icon.
            iv_gender.setImageResource(if (0 == singleVipBean.gender || 1 == singleVipBean.gender) R.mipmap.lg_man else R.mipmap.lg_women)
            tv_name.text = singleVipBean.name
            tv_phone.text = singleVipBean.phone
            // TextUtils.isEmpty is true for null or empty text, so in either case the phone line
            // is hidden and leaves no blank row.
            tv_phone.visibility = if (TextUtils.isEmpty(singleVipBean.phone)) View.GONE else View.VISIBLE


        }
    }
}
