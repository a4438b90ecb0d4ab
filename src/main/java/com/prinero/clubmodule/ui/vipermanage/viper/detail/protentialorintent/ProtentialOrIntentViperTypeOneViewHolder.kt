/*
 * Binds one member's detail record to a list row. The row shows an avatar, a name, a card number,
 * a protection badge, a medal icon and a call-back button. bindView runs again each time a
 * recycled row is bound, so each view is set in both branches rather than only when data is
 * present. The call button checks for a phone number, then requests the call permission at
 * runtime, and dials only if it is granted.
 */
package com.prinero.clubmodule.ui.vipermanage.viper.detail.protentialorintent

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView

class ProtentialOrIntentViperTypeOneViewHolder(itemView: View) : BaseVipperViewHolder(itemView) {

    var ivHead: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_head)
    var iv_rank : ImageView = itemView.findViewById(R.id.iv_rank)
    var tvName: TextView = itemView.findViewById(R.id.tv_name)

    var tv_protect_seven: TextView = itemView.findViewById(R.id.tv_protect_seven)

    var tv_card_no: TextView = itemView.findViewById<TextView>(R.id.tv_card_no)
    var ll_card_tips: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_tips)


    var ivVisit: TextView = itemView.findViewById(R.id.iv_visit)

    override fun bindView(activity: Activity, viperDetailBean: ViperDetailBean) {
        val headPic = SharePreferenceUtil.getImageUrl() + viperDetailBean.headImg

        // The URL last loaded is kept as a tag on the view, so rebinding a row with the same
        // avatar skips the image reload.
        if (headPic != ivHead.getTag(R.id.iv_head)) {
            ivHead.setTag(R.id.iv_head, headPic)

            ImageLoader.loadCircleOrTxt(itemView.context, headPic, ivHead, viperDetailBean.name)
        }
        //姓名
        if (!TextUtils.isEmpty(viperDetailBean.name))
            tvName.text = viperDetailBean.name
        else
            tvName.text = "暂未录入"

        // A null or empty card number hides the whole tip row, including its label.
        if (TextUtils.isEmpty(viperDetailBean.memberCardNo)) {
            ll_card_tips.visibility = View.GONE
        } else {
            ll_card_tips.visibility = View.VISIBLE

            tv_card_no.text = viperDetailBean.memberCardNo
        }

        val isProtected7 = viperDetailBean.isUnderProtected
        tv_protect_seven.visibility = if (isProtected7) View.VISIBLE else View.GONE
        // The day count is written even when the badge is hidden, so it is ready whenever the
        // badge is shown.
        tv_protect_seven.text = "保护" + viperDetailBean.protectedDay + "天"
        //回访按钮只在非保护期显示
        ivVisit.visibility = if (isProtected7) View.GONE else View.VISIBLE

        //点击事件
        ivVisit.setOnClickListener {
            // The bean is captured by this listener, and each bind replaces the listener, so a
            // recycled row dials its current member.
            val mobile = viperDetailBean.mobile
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showText("未录入手机号,无法进行电话回访")
                return@setOnClickListener
            }
            // The cast fails at click time unless the activity passed in is an AppCompatActivity.
            RxPermissions(activity as AppCompatActivity).request(Manifest.permission.CALL_PHONE).subscribe {
                if (it) {
                    CommonUtil.callPhone(activity, mobile)
                } else {
                    ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                }
            }
        }

        // Only 0, null, 1 and 2 are handled, and any other value leaves the icon from the previous
        // binding.
        when(viperDetailBean.medalType){
            0,null->
                iv_rank.setImageResource(0)
            1->{
                ImageLoader.setImageResource(R.mipmap.member_gray, itemView.context, iv_rank)
            }
            2->{
                ImageLoader.setImageResource(R.mipmap.member_gold, itemView.context, iv_rank)
            }
        }

    }
}
