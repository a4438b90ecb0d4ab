/*
 * Fills a member-detail card for the coach view holder from a ViperDetailBean, so that each text
 * view shows one field or the placeholder "暂未录入" when that field is missing. The views are looked
 * up once when the holder is built, and bindView rewrites every one of them on each bind. The edit
 * row is shown or hidden by a permission check together with the bean's own edit flag. Tapping it
 * opens EditDetailInfoActivity for a result, with extras read from the bean at the moment of the
 * click.
 */
package com.prinero.clubmodule.ui.vipermanage.student.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean
import com.prinero.clubmodule.ui.vipermanage.edit.EditDetailInfoActivity
import com.prinero.commonlib.permission.PermissionUtils
import java.io.Serializable

//教练
class ViewHolderCoachVipType_3(itemView: View) : ViewHolderCoachVipper(itemView) {
    /**
     * Used only for the permission check in bindView, which is why it is taken from itemView once
     * and not from the activity passed in.
     */
    private val context: Context = itemView.context
    /**
     * Each lookup runs once per holder, and bindView sets text on every one of these views each
     * time, so a recycled holder keeps no text from the previous member.
     */
    internal var tvWechatNum: TextView = itemView.findViewById(R.id.tv_wechat_num)
    internal var tvEmail: TextView = itemView.findViewById(R.id.tv_email)
    internal var tvShengao: TextView = itemView.findViewById(R.id.tv_shengao)
    internal var tvWeight: TextView = itemView.findViewById(R.id.tv_weight)
    internal var tvGuaoJi: TextView = itemView.findViewById(R.id.tv_guaoji)
    internal var tvJiguan: TextView = itemView.findViewById(R.id.tv_jiguan)
    internal var tvMinzu: TextView = itemView.findViewById(R.id.tv_minzu)
    internal var tvShentiStatus: TextView = itemView.findViewById(R.id.tv_shenti_status)
    internal var tvJianshenAihao: TextView = itemView.findViewById(R.id.tv_jianshen_aihao)
    internal var tvJianshenMudi: TextView = itemView.findViewById(R.id.tv_jianshen_mudi)
    internal var tvXingquAihao: TextView = itemView.findViewById(R.id.tv_xingqu_aihao)
    internal var tvShifouCanjiaClub: TextView = itemView.findViewById(R.id.tv_shifou_canjia_club)
    internal var tvCanjiaClubName: TextView = itemView.findViewById(R.id.tv_canjia_clubName)
    internal var tvYearIncome: TextView = itemView.findViewById(R.id.tv_year_income)
    internal var tvCarValue: TextView = itemView.findViewById(R.id.tv_car_value)
    internal var tvMarryStatus: TextView = itemView.findViewById(R.id.tv_marry_status)
    internal var tvChildrenStatus: TextView = itemView.findViewById(R.id.tv_children_status)
    internal var tvHangye: TextView = itemView.findViewById(R.id.tv_hangye)
    internal var tvZhiwu: TextView = itemView.findViewById(R.id.tv_zhiwu)
    internal var tvCompanyName: TextView = itemView.findViewById(R.id.tv_company_name)
    internal var tvCompanyPhone: TextView = itemView.findViewById(R.id.tv_company_phone)
    internal var tvCompanyLocation: TextView = itemView.findViewById(R.id.tv_company_location)
    internal var tvHomeLocation: TextView = itemView.findViewById(R.id.tv_home_location)
    internal var tvJinJiLianxiren: TextView = itemView.findViewById(R.id.tv_jin_ji_lianxiren)
    internal var tvLianXiPhone: TextView = itemView.findViewById(R.id.tv_lianxiren_phone)
    internal var tvHuoquQudao: TextView = itemView.findViewById(R.id.tv_huoqu_qudao)
    internal var tvMemberMark: TextView = itemView.findViewById(R.id.tv_memberMark)
    /**
     * Both its visibility and its click listener are set in bindView, so a holder that has never
     * been bound keeps the visibility from its layout and has no listener.
     */
    private val llEdit: LinearLayout = itemView.findViewById(R.id.ll_edit)

    /**
     * Requires viperDetailBean.detail to be non-null, because the !! throws otherwise.
     * TextUtils.isEmpty is true for both null and "", so either one shows the placeholder. A value
     * of " " counts as non-empty and is shown as it is.
     */
    override fun bindView(activity: Activity, viperDetailBean: ViperDetailBean) {
        val detail = viperDetailBean.detail!!
        if (!TextUtils.isEmpty(detail.wechatNo)) {
            tvWechatNum.setText(detail.wechatNo)
        } else {
            tvWechatNum.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.email)) {
            tvEmail.setText(detail.email)
        } else {
            tvEmail.setText("暂未录入")
        }
        // Height and weight are shown as raw strings with no unit or formatting added, so whatever
        // the bean holds, for example "175", appears unchanged.
        if (!TextUtils.isEmpty(detail.height)) {
            tvShengao.setText(detail.height)
        } else {
            tvShengao.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.weight)) {
            tvWeight.setText(detail.weight)
        } else {
            tvWeight.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.nationality)) {
            tvGuaoJi.setText(detail.nationality)
        } else {
            tvGuaoJi.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.nativePlace)) {
            tvJiguan.setText(detail.nativePlace)
        } else {
            tvJiguan.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.nation)) {
            tvMinzu.setText(detail.nation)
        } else {
            tvMinzu.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.healthStatus)) {
            tvShentiStatus.setText(detail.healthStatus)
        } else {
            tvShentiStatus.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.fitnessHobby)) {
            tvJianshenAihao.setText(detail.fitnessHobby)
        } else {
            tvJianshenAihao.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.fitnessGoal)) {
            tvJianshenMudi.setText(detail.fitnessGoal)
        } else {
            tvJianshenMudi.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.hobby)) {
            tvXingquAihao.setText(detail.hobby)
        } else {
            tvXingquAihao.setText("暂未录入")
        }
        // This is a Boolean and not a string, so a plain null check takes the place of isEmpty. It
        // has three outcomes: true shows "是", false shows "否", and null shows the placeholder.
        if (detail.isOnceJoinedClub != null) {
            val isOnceJoinedClub = detail.isOnceJoinedClub
            // The !! cannot fail here because the null case was handled one line above. The local
            // copy is read again through the bean's getter.
            tvShifouCanjiaClub.setText(if (isOnceJoinedClub!!) "是" else "否")
        } else {
            tvShifouCanjiaClub.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.clubBrand)) {
            tvCanjiaClubName.setText(detail.clubBrand)
        } else {
            tvCanjiaClubName.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.yearIncome)) {
            tvYearIncome.setText(detail.yearIncome)
        } else {
            tvYearIncome.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.carPrice)) {
            tvCarValue.setText(detail.carPrice)
        } else {
            tvCarValue.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.marriageStatus)) {
            tvMarryStatus.setText(detail.marriageStatus)
        } else {
            tvMarryStatus.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.childrenStatus)) {
            tvChildrenStatus.setText(detail.childrenStatus)
        } else {
            tvChildrenStatus.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.occupation)) {
            tvHangye.setText(detail.occupation)
        } else {
            tvHangye.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.position)) {
            tvZhiwu.setText(detail.position)
        } else {
            tvZhiwu.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.company)) {
            tvCompanyName.setText(detail.company)
        } else {
            tvCompanyName.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.companyPhone)) {
            tvCompanyPhone.setText(detail.companyPhone)
        } else {
            tvCompanyPhone.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.companyAddress)) {
            tvCompanyLocation.setText(detail.companyAddress)
        } else {
            tvCompanyLocation.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.urgentContact)) {
            tvJinJiLianxiren.setText(detail.urgentContact)
        } else {
            tvJinJiLianxiren.setText("暂未录入")
        }
        // The address goes into tvHomeLocation after the emergency contact is set. The order has
        // no effect, because each view is written exactly once.
        if (!TextUtils.isEmpty(detail.address)) {
            tvHomeLocation.setText(detail.address)
        } else {
            tvHomeLocation.setText("暂未录入")
        }
        if (!TextUtils.isEmpty(detail.contactPhone)) {
            tvLianXiPhone.setText(detail.contactPhone)
        } else {
            tvLianXiPhone.setText("暂未录入")
        }
        // A null customerServiceInfo shows the placeholder, like an empty channel.
        val customerServiceInfo = viperDetailBean.customerServiceInfo
        if (!TextUtils.isEmpty(customerServiceInfo?.userChannel)) {
            tvHuoquQudao.setText(customerServiceInfo.userChannel)
        } else {
            tvHuoquQudao.setText("暂未录入")
        }
        // Unlike the fields above, memberMark is read from the bean itself and not from detail, so
        // it does not depend on the detail fields.
        if (!TextUtils.isEmpty(viperDetailBean.memberMark)) {
            tvMemberMark.setText(viperDetailBean.memberMark)
        } else {
            tvMemberMark.setText("暂未录入")
        }
        // Both conditions must hold for the row to show. For example, if the permission check
        // passes but isEditEnable() returns false, the row is GONE, and if the permission check
        // fails, the row is GONE whatever the flag says.
        if (PermissionUtils.getInstance().isEdit(context, "app_workbench", PermissionUtils.getInstance().getmenuKey())) {
            llEdit.setVisibility(if (viperDetailBean.isEditEnable()) View.VISIBLE else View.GONE)
        } else {
            llEdit.setVisibility(View.GONE)
        }
        // A new listener replaces the old one on every bind and captures this bean and activity. A
        // recycled holder therefore always edits the member it was last bound to.
        llEdit.setOnClickListener {
            val intent = Intent(activity, EditDetailInfoActivity::class.java)
            // The cast picks putExtra's Serializable overload. If detail does not implement
            // Serializable, it throws ClassCastException when the click happens.
            intent.putExtra("detail", viperDetailBean.detail as Serializable?)
            intent.putExtra("memberId", viperDetailBean.memberId)
            // This reads customerServiceInfo again when the click happens, not at bind time. A
            // null one sends no channel.
            intent.putExtra("source", viperDetailBean.customerServiceInfo?.userChannel)
            // memberMark and name are also read at click time, so any change to the bean after
            // binding goes into the intent even though the text views still show the bound values.
            intent.putExtra("memberMark", viperDetailBean.memberMark)
            intent.putExtra("name", viperDetailBean.name)
            // The result is delivered to the activity passed in, with request code 0. The holder
            // does not refresh itself, so updating the shown fields depends on that activity
            // binding again.
            activity.startActivityForResult(intent, 0)
        }
    }
}
