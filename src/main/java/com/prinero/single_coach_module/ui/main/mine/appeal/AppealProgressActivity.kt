/*
 * Shows the appeal detail for one order and lets the user confirm the result or call customer
 * service. The order arrives as a Parcelable extra under ORDER_BEAN, put there by
 * toAppealProgressActivity. initView reads the order, creates the presenter and asks it for data.
 * The presenter answers through the contract callbacks. showData fills the screen and wires the
 * buttons; showCustomPhone dials; confirmAppealSucceed fetches the data again so the page shows
 * the new status.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppealBeanInfo
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import kotlinx.android.synthetic.main.activity_appeal_progress.*

/**
 * 申诉详情，申诉未处理时不显示处理结果，已经处理了申诉需要展示处理结果及提示语
 */
class AppealProgressActivity : MvcBaseActivity(), AppealProgressContract.View {

    // Created in initialData, which initView calls before the first presenter request, so the
    // presenter is set before any use.
    lateinit var present: AppealProgressPresent

    // Null when the intent carries no order; later calls such as confirmAppealSucceed assume it
    // was loaded.
    private var orderInfo: OrderProcessBean? = null

    override fun getMLifecycler(): Lifecycle {
        return lifecycle
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_appeal_progress
    }

    override fun initView(savedInstanceState: Bundle?) {
        initialData()
        // Without an order the method stops after the toast, so no data request is made.
        if (orderInfo==null){
            ToastUtil.showText(this,"获取订单信息失败")
            return
        }
        present.getDatas(orderInfo!!)
        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun initialData() {
        // The cast is to a nullable type, so a missing extra gives null instead of throwing.
        orderInfo = intent.extras?.get(ORDER_BEAN) as OrderProcessBean?
        present = AppealProgressPresent(this, this)
    }


    override fun showData(bean: AppealBeanInfo?) {
        // With a null bean the views keep whatever they showed before.
        bean?:return
        val status = bean.status

        tv_appeal_time.text = bean.createTime
        tv_appeal_reason.text = bean.appealReasonDesc
        tv_appeal_remark.text = bean.appealReasonRemark
        tv_appeal_process.text = bean.handleTime
        tv_appeal_result.text = bean.handleOperDesc
        tv_confirm.text= bean.tooltip
        // A null status is drawn as step 0.
        appeal_progress.setProgressStep(status?:0)
        // Maps the party-at-fault code to a label; any other code leaves the previous text in
        // place.
        when(bean.breakObj){
            "0"->tv_default_party.text= "学员"
            "1"->tv_default_party.text= "教练"
            "2"->tv_default_party.text= "机构"
            "3"->tv_default_party.text= "无任何一方违约"
        }
        tv_result_remark.text= bean.handleRemak

        val imgPath = bean.imgPath

        // Up to three thumbnails are filled, each loaded from the stored image base URL plus the
        // relative path, and slots without a path are hidden.
        if (imgPath==null||imgPath.isEmpty()){
            iv_appeal_1.visibility= View.GONE
            iv_appeal_2.visibility= View.GONE
            iv_appeal_3.visibility= View.GONE
        }else{
            when (imgPath.size) {
                1 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[0]).into(iv_appeal_1)
                    iv_appeal_2.visibility = View.GONE
                    iv_appeal_3.visibility = View.GONE

                    iv_appeal_1.setOnClickListener {
                        // The viewer gets the whole list plus the tapped index, so tapping the
                        // second thumbnail opens it at index 1.
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 0)
                    }
                }
                2 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[0]).into(iv_appeal_1)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[1]).into(iv_appeal_2)
                    iv_appeal_3.visibility = View.GONE


                    iv_appeal_1.setOnClickListener {
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 0)
                    }
                    iv_appeal_2.setOnClickListener {
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 1)
                    }
                }
                3 -> {
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[0]).into(iv_appeal_1)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[1]).into(iv_appeal_2)
                    Glide.with(this).load(SharePreferenceUtil.getImageUrl() + imgPath[2]).into(iv_appeal_3)


                    iv_appeal_1.setOnClickListener {
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 0)
                    }
                    iv_appeal_2.setOnClickListener {
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 1)
                    }
                    iv_appeal_3.setOnClickListener {
                        PinchImageActivity.toPinchImageActivity(this, imgPath, 2)
                    }
                }
            }
        }


        // An empty handleTime means the appeal is not handled yet. The result rows are then
        // INVISIBLE rather than GONE, so they keep their space in the layout.
        if (bean.handleTime.isNullOrEmpty()){
            tv_appeal_process_label.visibility= View.INVISIBLE
            tv_appeal_process.visibility= View.INVISIBLE
            tv_appeal_result_label.visibility= View.INVISIBLE
            tv_appeal_result.visibility= View.INVISIBLE
            tv_default_party_label.visibility= View.INVISIBLE
            tv_default_party.visibility= View.INVISIBLE
            tv_result_remark_label.visibility= View.INVISIBLE
            tv_result_remark.visibility= View.INVISIBLE
        }else{
            tv_appeal_process_label.visibility= View.VISIBLE
            tv_appeal_process.visibility= View.VISIBLE
            tv_appeal_result_label.visibility= View.VISIBLE
            tv_appeal_result.visibility= View.VISIBLE
            tv_default_party_label.visibility= View.VISIBLE
            tv_default_party.visibility= View.VISIBLE
            tv_result_remark_label.visibility= View.VISIBLE
            tv_result_remark.visibility= View.VISIBLE
        }

        // grid_3 turns INVISIBLE rather than GONE when hidden, so its space stays reserved while
        // the tooltip collapses.
        if (status==2){ // 状态为2时显示提示语
            tv_confirm.visibility= View.VISIBLE
            grid_3.visibility= View.VISIBLE
        }else{
            tv_confirm.visibility= View.GONE
            grid_3.visibility= View.INVISIBLE
        }

        val confirmButtonShow = bean.confirmButtonShow
        // Only 0 hides the button; a null or any other value shows it.
        when(confirmButtonShow){
            0->btn_confirm.visibility= View.GONE
            else->btn_confirm.visibility= View.VISIBLE
        }

        // Listeners are set again on every showData, replacing the old ones, so repeated refreshes
        // do not stack handlers.
        btn_confirm.setOnClickListener {
            present.confirmAppealResult(orderInfo)
        }
        btn_call.setOnClickListener {
            present.getCustomService()
        }
    }

    // Receives the number the presenter fetched after getCustomService; a null or empty result
    // only shows a toast.
    override fun showCustomPhone(result: String?) {
        if (result.isNullOrEmpty()){
            ToastUtil.showText(this,"获取客服电话失败")
            return
        }
        //拨打电话
        val rxPermissions = RxPermissions(this)
        // The call is placed only after CALL_PHONE is granted; a denial shows a hint to enable it
        // in settings.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe { aBoolean ->
                    if (aBoolean!!) {//申请的权限全部允许
                        CommonUtil.callPhone(this, result)
                    } else {//只要有一个权限被拒绝，就会执行
                        ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                    }
                }
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    // Fetching again updates the status, result rows and confirm button to the confirmed state.
    override fun confirmAppealSucceed() {
        ToastUtil.showText(this,"确认成功")
        present.getDatas(orderInfo!!)
    }

    companion object {
        /**
         * The extras key shared by the launcher below and initialData.
         */
        const val ORDER_BEAN = "orderBean"

        /**
         * 带订单数据跳转到申诉进度页
         */
        fun toAppealProgressActivity(context: Activity, order: OrderProcessBean) {
            // The order goes in as a Parcelable, so OrderProcessBean has to implement Parcelable.
            val intent = Intent(context, AppealProgressActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(ORDER_BEAN, order)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
