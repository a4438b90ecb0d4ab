/*
 * Shows the screen before or after a dynamic assessment, chosen by flag when initView runs. With
 * flag false only a start button is shown, and it moves the parent to the next page. With flag
 * true a reset link appears: it posts a reset event, clears the parent's saved selections and
 * moves on, while the start button instead opens the report for the saved member. flag must be set
 * before initView runs, since only initView reads it.
 */
package com.prinero.pos.ui.dynamic_assessment

import android.view.View
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.ui.contracts.IDynamicAssessment
import com.prinero.pos.ui.report.ReportResultActivity

class DynamicAssessmentPreTestFragment : MvcBaseFragment() {

    /**
     * Read once in initView; changing it later does not switch the listeners already attached.
     */
    var flag: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_assessment_pre_test

    override fun initView() {
        if (flag == false) {
            view!!.findViewById<TextView>(R.id.tv_dynamic_reset).setVisibility(View.GONE)
            view!!.findViewById<LoadingButton>(R.id.start_btn).setStateName("开始测试", "开始测试", "开始测试")
            view!!.findViewById<LoadingButton>(R.id.start_btn).setState(2)
            view!!.findViewById<LoadingButton>(R.id.start_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    (parentFragment as IDynamicAssessment).nextPager()
                }
            })
        } else {
            view!!.findViewById<TextView>(R.id.tv_dynamic_reset).setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.tv_dynamic_reset).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The reset event is posted before the saved selections are cleared and the
                    // next page is requested.
                    RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.DYNAMIC_RESET))
                    flag = false
                    val selectedDataList = (parentFragment as IDynamicAssessment).returnSelectedDataList()
                    selectedDataList.clear()
                    (parentFragment as IDynamicAssessment).nextPager()
                }
            })
            view!!.findViewById<LoadingButton>(R.id.start_btn).setOnClickListener {
                // Nothing happens when no member bean is saved; otherwise the report opens in the
                // dynamic state using that member's ID, name and gender.
                ReportPoolFactory.builder().create().addVipBean?.let {
                    ReportResultActivity.startToReportResultActivity(it.memberId, it.logicName, ReportResultActivity.STATE_DYNAMIC, it.gender)
                }
            }
        }
    }

}
