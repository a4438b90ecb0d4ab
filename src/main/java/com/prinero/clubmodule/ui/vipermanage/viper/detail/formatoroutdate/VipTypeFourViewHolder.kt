/*
 * Fills one detail section of a member's profile from a ViperDetailBean and offers an edit entry
 * that opens EditDetailInfoActivity. The constructor looks up every text view and the edit row
 * once, so bindView only writes text, visibility and a click handler. bindView can run again on
 * the same holder with new data, since each call overwrites every field and replaces the listener.
 * Most values come from the bean's detail object, the acquisition channel from customerServiceInfo
 * and the remark from the bean itself. Whether the edit row shows depends on both a role
 * permission check and the bean's own isEditEnable flag.
 */
package com.prinero.clubmodule.ui.vipermanage.viper.detail.formatoroutdate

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
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder
import com.prinero.commonlib.permission.PermissionUtils

/**
 * The itemView passed in must contain every id looked up in init; the holder keeps no data of its
 * own between binds.
 */
class VipTypeFourViewHolder(itemView: View) : BaseVipperViewHolder(itemView) {
    /**
     * Taken from the item view once, and used only for the permission lookup in bindView.
     */
    private val context: Context = itemView.context
    /**
     * Each of these views is assigned exactly once in init and then written on every bindView
     * call.
     */
    internal var tvWechatNum: TextView
    internal var tvEmail: TextView
    internal var tvShengao: TextView
    internal var tvWeight: TextView
    internal var tvGuaoJi: TextView
    internal var tvJiguan: TextView
    internal var tvMinzu: TextView
    internal var tvShentiStatus: TextView
    internal var tvJianshenAihao: TextView
    internal var tvJianshenMudi: TextView
    internal var tvXingquAihao: TextView
    internal var tvShifouCanjiaClub: TextView
    internal var tvCanjiaClubName: TextView
    internal var tvYearIncome: TextView
    internal var tvCarValue: TextView
    internal var tvMarryStatus: TextView
    internal var tvChildrenStatus: TextView
    internal var tvHangye: TextView
    internal var tvZhiwu: TextView
    internal var tvCompanyName: TextView
    internal var tvCompanyPhone: TextView
    internal var tvCompanyLocation: TextView
    internal var tvHomeLocation: TextView
    internal var tvJinJiLianxiren: TextView
    internal var tvLianXiPhone: TextView
    internal var tvHuoquQudao: TextView
    internal var tvMemberMark: TextView
    /**
     * The edit entry row; both its visibility and its click listener are reset on every bind, so
     * no state from an earlier member stays on it.
     */
    private val llEdit: LinearLayout

    init {
        tvWechatNum = itemView.findViewById(R.id.tv_wechat_num)
        tvEmail = itemView.findViewById(R.id.tv_email)
        tvShengao = itemView.findViewById(R.id.tv_shengao)
        tvWeight = itemView.findViewById(R.id.tv_weight)
        tvGuaoJi = itemView.findViewById(R.id.tv_guaoji)
        tvJiguan = itemView.findViewById(R.id.tv_jiguan)
        tvMinzu = itemView.findViewById(R.id.tv_minzu)
        tvShentiStatus = itemView.findViewById(R.id.tv_shenti_status)
        tvJianshenAihao = itemView.findViewById(R.id.tv_jianshen_aihao)
        tvJianshenMudi = itemView.findViewById(R.id.tv_jianshen_mudi)
        tvXingquAihao = itemView.findViewById(R.id.tv_xingqu_aihao)
        tvShifouCanjiaClub = itemView.findViewById(R.id.tv_shifou_canjia_club)
        tvCanjiaClubName = itemView.findViewById(R.id.tv_canjia_clubName)
        tvYearIncome = itemView.findViewById(R.id.tv_year_income)
        tvCarValue = itemView.findViewById(R.id.tv_car_value)
        tvMarryStatus = itemView.findViewById(R.id.tv_marry_status)
        tvChildrenStatus = itemView.findViewById(R.id.tv_children_status)
        tvHangye = itemView.findViewById(R.id.tv_hangye)
        tvZhiwu = itemView.findViewById(R.id.tv_zhiwu)
        tvCompanyName = itemView.findViewById(R.id.tv_company_name)
        tvCompanyPhone = itemView.findViewById(R.id.tv_company_phone)
        tvCompanyLocation = itemView.findViewById(R.id.tv_company_location)
        tvHomeLocation = itemView.findViewById(R.id.tv_home_location)
        tvJinJiLianxiren = itemView.findViewById(R.id.tv_jin_ji_lianxiren)
        tvLianXiPhone = itemView.findViewById(R.id.tv_lianxiren_phone)
        tvHuoquQudao = itemView.findViewById(R.id.tv_huoqu_qudao)
        tvMemberMark = itemView.findViewById(R.id.tv_memberMark)
        llEdit = itemView.findViewById(R.id.ll_edit)
    }

    /**
     * Writes each field as either its value or the placeholder text, so no view keeps text from a
     * previous bind, then sets up the edit row.
     */
    override fun bindView(activity: Activity, viperDetailBean: ViperDetailBean) {
        val detailBean = viperDetailBean.detail
        // detail is forced non-null with !!, so it must be present before this is called or the
        // bind throws before any view changes. TextUtils.isEmpty treats null and "" alike, so both
        // show the placeholder, while a string of spaces counts as non-empty and is shown as is.
        if (!TextUtils.isEmpty(detailBean!!.wechatNo)) {
            tvWechatNum.text = detailBean.wechatNo
        } else {
            tvWechatNum.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.email)) {
            tvEmail.text = detailBean.email
        } else {
            tvEmail.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.height)) {
            tvShengao.text = detailBean.height
        } else {
            tvShengao.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.weight)) {
            tvWeight.text = detailBean.weight
        } else {
            tvWeight.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.nationality)) {
            tvGuaoJi.text = detailBean.nationality
        } else {
            tvGuaoJi.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.nativePlace)) {
            tvJiguan.text = detailBean.nativePlace
        } else {
            tvJiguan.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.nation)) {
            tvMinzu.text = detailBean.nation
        } else {
            tvMinzu.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.healthStatus)) {
            tvShentiStatus.text = detailBean.healthStatus
        } else {
            tvShentiStatus.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.fitnessHobby)) {
            tvJianshenAihao.text = detailBean.fitnessHobby
        } else {
            tvJianshenAihao.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.fitnessGoal)) {
            tvJianshenMudi.text = detailBean.fitnessGoal
        } else {
            tvJianshenMudi.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.hobby)) {
            tvXingquAihao.text = detailBean.hobby
        } else {
            tvXingquAihao.text = "暂未录入"
        }
        // This field is a nullable Boolean with three outcomes: true gives "是", false gives "否",
        // and null gives the placeholder, so an unanswered question is not shown as a no.
        if (detailBean.isOnceJoinedClub != null) {
            val isJoinClub = if (detailBean.isOnceJoinedClub!!) "是" else "否"
            tvShifouCanjiaClub.text = isJoinClub
        } else {
            tvShifouCanjiaClub.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.clubBrand)) {
            tvCanjiaClubName.text = detailBean.clubBrand
        } else {
            tvCanjiaClubName.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.yearIncome)) {
            tvYearIncome.text = detailBean.yearIncome
        } else {
            tvYearIncome.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.carPrice)) {
            tvCarValue.text = detailBean.carPrice
        } else {
            tvCarValue.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.marriageStatus)) {
            tvMarryStatus.text = detailBean.marriageStatus
        } else {
            tvMarryStatus.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.childrenStatus)) {
            tvChildrenStatus.text = detailBean.childrenStatus
        } else {
            tvChildrenStatus.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.occupation)) {
            tvHangye.text = detailBean.occupation
        } else {
            tvHangye.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.position)) {
            tvZhiwu.text = detailBean.position
        } else {
            tvZhiwu.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.company)) {
            tvCompanyName.text = detailBean.company
        } else {
            tvCompanyName.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.companyPhone)) {
            tvCompanyPhone.text = detailBean.companyPhone
        } else {
            tvCompanyPhone.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.companyAddress)) {
            tvCompanyLocation.text = detailBean.companyAddress
        } else {
            tvCompanyLocation.text = "暂未录入"
        }
        // These three blocks set the emergency contact, home address and contact phone in a
        // different order from the field declarations; each writes only its own view, so the order
        // has no effect.
        if (!TextUtils.isEmpty(detailBean.urgentContact)) {
            tvJinJiLianxiren.text = detailBean.urgentContact
        } else {
            tvJinJiLianxiren.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.address)) {
            tvHomeLocation.text = detailBean.address
        } else {
            tvHomeLocation.text = "暂未录入"
        }
        if (!TextUtils.isEmpty(detailBean.contactPhone)) {
            tvLianXiPhone.text = detailBean.contactPhone
        } else {
            tvLianXiPhone.text = "暂未录入"
        }
        // The acquisition channel is read from customerServiceInfo, not from detail, and the same
        // value is sent again as the source extra when editing.
        val infoBean = viperDetailBean.customerServiceInfo
        if (!TextUtils.isEmpty(infoBean.userChannel)) {
            tvHuoquQudao.text = infoBean.userChannel
        } else {
            tvHuoquQudao.text = "暂未录入"
        }
        // The remark lives on the top-level bean, so it is read from viperDetailBean rather than
        // from detail.
        if (!TextUtils.isEmpty(viperDetailBean.memberMark)) {
            tvMemberMark.text = viperDetailBean.memberMark
        } else {
            tvMemberMark.text = "暂未录入"
        }

        //当前角色拥有编辑权限
        if (PermissionUtils.getInstance()
                .isEdit(context, "app_workbench", PermissionUtils.getInstance().getmenuKey())
        ) {
            //此会员可编辑时才显示编辑入口
            llEdit.visibility = if (viperDetailBean.isEditEnable) View.VISIBLE else View.GONE
        } else {
            //当前角色没有编辑会员的权限,不可编辑
            llEdit.visibility = View.GONE
        }
        // Registered on every bind, so it replaces the listener from any earlier bind and uses the
        // current bean. A row hidden with GONE cannot be tapped, so this only fires when both
        // checks above passed.
        llEdit.setOnClickListener {
            val intent = Intent(activity, EditDetailInfoActivity::class.java)
            // The whole detail object goes through putExtra, so its type must be one the Intent
            // API can carry; the editor gets the same data this holder displayed.
            intent.putExtra("detail", viperDetailBean.detail)
            intent.putExtra("memberId", viperDetailBean.memberId)
            intent.putExtra("source", viperDetailBean.customerServiceInfo.userChannel)
            intent.putExtra("memberMark", viperDetailBean.memberMark)
            intent.putExtra("name", viperDetailBean.name)
            // The result comes back to the hosting activity's onActivityResult with request code
            // 0, not to this holder; refreshing the shown data after an edit is that activity's
            // job.
            activity.startActivityForResult(intent, 0)
        }
    }
}
