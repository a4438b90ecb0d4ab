/*
 * Shows the progress of one appeal on an order. The order arrives as a Parcelable extra, and
 * initialData builds the presenter from this activity. initView then asks the presenter for the
 * appeal record, and showData fills three steps of text, a progress view, up to three thumbnails
 * and the buttons. The activity implements AppealProgressContract.View, whose methods receive the
 * results. After a successful confirmation the record is fetched again, so the screen redraws from
 * the new state.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppealBeanInfo
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import kotlinx.android.synthetic.main.lt_activity_appeal_progress.*

/**
*
* 功能描述:展示申诉进度
*/
class AppealProgressActivity : MvcBaseActivity(), AppealProgressContract.View {
    // Exposes this activity's lifecycle through the contract's View property.
    override val mLifecycler: Lifecycle
        get() = lifecycle

    // Stays null when the extra is missing; initView then stops after a toast, so no fetch is made
    // and the back button gets no listener.
    private var orderInfo: OrderProcessBean? = null
    // Assigned in initialData, which initView runs first, so nothing may use it before initView.
    lateinit var present: AppealProgressPresent

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the null check, because it reads orderInfo from the intent and creates
        // the presenter.
        initialData()
        if (orderInfo == null) {
            ToastUtil.showText(this@AppealProgressActivity, "获取订单信息失败")
            return
        }
        present.getDatas(orderInfo!!)
        iv_back.setOnClickListener { this@AppealProgressActivity.finish() }
    }

    private fun initialData() {
        var intent = getIntent()
        var bundle = intent.extras
        // Reads the Parcelable that toAppealProgressActivity stores under ORDER_BEAN; a missing
        // bundle or key yields null.
        orderInfo = bundle?.get(ORDER_BEAN) as OrderProcessBean?
        present = AppealProgressPresent(this, this@AppealProgressActivity)
    }

    override fun showData(bean: AppealBeanInfo?) {
        if (bean == null) return
        // status sets the progress step, with null treated as 0, and also decides the third step,
        // which only status 2 shows.
        var status = bean.status
        //第一步数据展示
        tv_appeal_time.text = bean.createTime
        tv_appeal_reason.text = bean.appealReasonDesc
        tv_appeal_remark.text = bean.appealReasonRemark
        //第二步
        tv_appeal_process.text = bean.handleTime
        tv_appeal_result.text = bean.handleOperDesc
        //第三步
        tv_confirm.text = bean.tooltip
        //progress动画展示
        appeal_progress.setProgressStep(status ?: 0)
        // Codes map to the party in default: 0 student, 1 coach, 2 institution, 3 no party. Any
        // other value leaves the previous text in place.
        var breakObj = bean.breakObj
        if (breakObj != null) {
            when (breakObj) {
                "0" -> tv_default_party.text = "学员"
                "1" -> tv_default_party.text = "教练"
                "2" -> tv_default_party.text = "机构"
                "3" -> tv_default_party.text = "无任何一方违约"
            }
        }
        tv_result_remark.text = bean.handleRemak
        // Paths are prefixed with the base image URL from SharePreferenceUtil. For 1 to 3 paths,
        // that many thumbnails load and the rest are hidden; tapping one opens PinchImageActivity
        // at its index with the whole list. Any other size matches no branch and leaves the image
        // views as they are.
        var imgPaths = bean.imgPath
        if (imgPaths != null && imgPaths.isNotEmpty()) {
            when (imgPaths.size) {
                3 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(0)).into(iv_appeal_1)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(1)).into(iv_appeal_2)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(2)).into(iv_appeal_3)
                    iv_appeal_1.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 0) }
                    iv_appeal_2.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 1) }
                    iv_appeal_3.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 2) }
                }
                2 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(0)).into(iv_appeal_1)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(1)).into(iv_appeal_2)
                    iv_appeal_3.visibility = View.GONE
                    iv_appeal_1.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 0) }
                    iv_appeal_2.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 1) }
                }
                1 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPaths.get(0)).into(iv_appeal_1)
                    iv_appeal_2.visibility = View.GONE
                    iv_appeal_3.visibility = View.GONE
                    iv_appeal_1.setOnClickListener { PinchImageActivity.toPinchImageActivity(this, imgPaths, 0) }
                }
            }
        } else {
            iv_appeal_1.visibility = View.GONE
            iv_appeal_2.visibility = View.GONE
            iv_appeal_3.visibility = View.GONE
        }
        // A null or empty handleTime hides every second-step label and value with INVISIBLE, which
        // keeps their space; otherwise all of them are shown.
        if (bean.handleTime.isNullOrEmpty()) {
            tv_appeal_process_label.visibility = View.INVISIBLE
            tv_appeal_process.visibility = View.INVISIBLE
            tv_appeal_result_label.visibility = View.INVISIBLE
            tv_appeal_result.visibility = View.INVISIBLE
            tv_default_party_label.visibility = View.INVISIBLE
            tv_default_party.visibility = View.INVISIBLE
            tv_result_remark_label.visibility = View.INVISIBLE
            tv_result_remark.visibility = View.INVISIBLE
        } else {
            tv_appeal_process_label.visibility = View.VISIBLE
            tv_appeal_process.visibility = View.VISIBLE
            tv_appeal_result_label.visibility = View.VISIBLE
            tv_appeal_result.visibility = View.VISIBLE
            tv_default_party_label.visibility = View.VISIBLE
            tv_default_party.visibility = View.VISIBLE
            tv_result_remark_label.visibility = View.VISIBLE
            tv_result_remark.visibility = View.VISIBLE
        }
        // Only status 2 shows the third step; tv_confirm is removed with GONE, while grid_3 keeps
        // its space as INVISIBLE.
        if (status == null || status != 2) {
            tv_confirm.visibility = View.GONE
            grid_3.visibility = View.INVISIBLE
        } else {
            tv_confirm.visibility = View.VISIBLE
            grid_3.visibility = View.VISIBLE
        }
        // 确认结果按钮：0隐藏，其余显示
        var confirmButtonShow = bean.confirmButtonShow
        // A null value also shows the button.
        if (confirmButtonShow == null || confirmButtonShow != 0) {
            btn_confirm.visibility = View.VISIBLE
        } else {
            btn_confirm.visibility = View.GONE
        }

        // These are set again on every showData call, and each new listener replaces the old one.
        btn_confirm.setOnClickListener { present.confirmAppealResult(orderInfo) }
        btn_call.setOnClickListener { present.getCustomService() }
    }

    override fun getLayoutID()= R.layout.lt_activity_appeal_progress

    // A null or empty number stops with a toast. Otherwise CALL_PHONE is requested at run time,
    // and the call is placed only if it is granted.
    override fun showCustomPhone(result: String?) {
        if (result.isNullOrEmpty()) {
            ToastUtil.showText(this@AppealProgressActivity, "获取客服电话失败")
            return
        }
        RxPermissions(this@AppealProgressActivity).request(Manifest.permission.CALL_PHONE)
                .subscribe { granted ->
                    if (granted) {

                        CommonUtil.callPhone(this@AppealProgressActivity, result)
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                    }
                }
    }

    // Maps the contract's single boolean onto the base class's showLoading and hideLoading.
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    // Fetching again refreshes the status, the third step and the confirm button.
    override fun confirmAppealSucceed() {
        ToastUtil.showText(this@AppealProgressActivity, "确认成功")
        present.getDatas(orderInfo!!)
    }

    /**
     * 功 能: 启动当前Activity，传入需要的数据
     */
    companion object {
        const val ORDER_BEAN: String = "orderBean"
        /**
         * Wraps the order in a Bundle under ORDER_BEAN, the key initialData reads back.
         */
        fun toAppealProgressActivity(context: Activity, order: OrderProcessBean) {
            var intent = Intent(context, AppealProgressActivity::class.java)
            var bundle = Bundle()
            bundle.putParcelable(ORDER_BEAN, order)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
