/*
 * Shows member search results as tappable rows in a RecyclerView, reusing the planning selection
 * row layout with its checkbox hidden. onBindViewHolder hands each SingleVipBean to its holder,
 * which fills the avatar, gender icon, name and phone, and wires up the row click. Tapping a row
 * posts the chosen member through SingleCoachEventUtils and then finishes the hosting Activity, so
 * the choice leaves this screen as an event.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.event.SingleCoachEventUtils

class SinglePlanSelectVipSearchAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var dataList: ArrayList<SingleVipBean> = ArrayList()
    /**
     * Set from the constructor and used both to finish the screen on a row click and as the image
     * loader's context.
     */
    var mContext: Activity? = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_selectplanning_vip, parent, false)
        return SelectVipSearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SelectVipSearchViewHolder
        var bean = dataList.get(position)
        holder.bind(bean)
    }

    inner class SelectVipSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_click: LinearLayout = itemView.findViewById(R.id.lin_click);
        var ck_vip: CheckBox = itemView.findViewById(R.id.ck_vip);
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header);
        var tv_name: TextView = itemView.findViewById(R.id.tv_name);
        var tv_phone: TextView = itemView.findViewById(R.id.tv_phone);
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender);

        init {
            // Rows here pick one member by a tap, so the shared layout's checkbox is hidden once,
            // when each holder is created.
            ck_vip.visibility = View.GONE;
        }

        fun bind(singleVipBean: SingleVipBean) {
            lin_click.setOnClickListener {
                SingleCoachEventUtils.getInstance().refreshSelectPlanVipList(singleVipBean);
                // Finishing runs after the event is posted; the non-null assertion throws if
                // mContext has been set to null.
                mContext!!.finish();
            }
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + singleVipBean.headPath, mContext, iv_header);
            // Gender values 0 and 1 both show the male icon, and any other value, for example 2,
            // shows the female icon.
            iv_gender.setImageResource(if (0 == singleVipBean.gender || 1 == singleVipBean.gender) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women)
            tv_name.setText(singleVipBean.name);
            tv_phone.setText(singleVipBean.phone);

            // Both branches set visibility because holders are recycled: a row that hid an empty
            // phone must show it again for the next member.
            if (TextUtils.isEmpty(singleVipBean.phone)) {
                tv_phone.visibility = View.GONE;
            } else {
                tv_phone.visibility = View.VISIBLE;
            }
        }
    }
}
