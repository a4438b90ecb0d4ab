/*
 * Drives the perfect-test report button through its label and numeric btnState, with
 * ReportPoolFactory's builder carrying report settings between steps. Input callbacks from
 * bodyGroup2 set optionsFinishFlag and the state. A click on the next-step label configures the
 * builder and opens PerfectPhotoActivity. The PerfectPhotoEvent that follows relabels the button
 * for report generation. generateReport configures the builder again and calls submitData; its
 * completion callback reveals the reset link, calls setEditdisable(false) and posts
 * PERFECT_FINISH, while the reset link reverses this and posts PERFECT_RESET.
 */
package com.prinero.pos.ui.perfect

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.CallBackPerfectListener
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.PerfectResultEvent
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.report.ReportResultActivity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_perfect_content.*

class PerfectContentFragment : BasePosFragment(), View.OnClickListener {

    // Holds only the PerfectPhotoEvent subscription; setPerfectPhotoEvent will not subscribe again
    // while it is non-null, and onDestroy disposes it.
    var disposable: Disposable? = null

    // Last flag reported by bodyGroup2's input callback; it blocks the next-step click when false
    // and picks state 2 or 3 after a photo event.
    var optionsFinishFlag = false

    // These labels are compared with loadingName in onClick to pick the branch, so the text
    // set on the button must match them exactly.
    var NEXT_STEP = "下一步"
    var GENERATE_REPORT = "生成报告"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        IntentUtils().apply {
            statisticsCount(mContext!!, lifecycle, "app_pos_wmwd")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_perfect_content

    override fun initView() {
        //设置事件
        setAddVipBeanEvent()
        setPerfectPhotoEvent()
        // All three state names get the next-step label, so onClick takes its first branch until a
        // photo event relabels the button.
        btn_perfect_report.setStateName(NEXT_STEP,NEXT_STEP,NEXT_STEP)
        btn_perfect_report.setState(2)
        tv_perfect_reset.setOnClickListener(this)

        btn_perfect_report.setOnClickListener(this)

        // For example flag true stores true and sets state 2, which onClick treats as able to
        // generate; flag false sets state 3, which falls into onClick's toast branch. The exit
        // state is written as the negation of valueContainValue.
        bodyGroup2.setInputListener(object : CallBackPerfectListener {
            override fun inputCallBack(flag: Boolean) {
                optionsFinishFlag = flag
                ReportPoolFactory.builder().setPerfectExitState(!bodyGroup2.valueContainValue).create()
                btn_perfect_report.setState(if (flag) 2 else 3)
            }
        })

    }

    /**
     * 填完客户信息会执行
     */
    fun setAddVipBeanEvent() {
        // This subscription is not kept in a field; it depends only on the lifecycle passed here.
        RxBus.getDefault().toDefaultFlowable(PerfectResultEvent::class.java, lifecycle, object : Consumer<PerfectResultEvent> {
            override fun accept(t: PerfectResultEvent) {
               bodyGroup2!!.setEditdisable(false)
                //显示重置按钮
                tv_perfect_reset!!.visibility = View.VISIBLE

                ReportPoolFactory.builder().setPerfectExitState(true).create()
            }
        })
    }

    /**
     * 填写完毕，矫正拍照之后会调用
     */
    private fun setPerfectPhotoEvent() {
        // Guards against a second subscription if initView runs again while the first is still
        // held.
        if (disposable != null) return
        disposable = RxBus.getDefault().toDefaultFlowable(PerfectPhotoEvent::class.java, lifecycle, object : Consumer<PerfectPhotoEvent> {
            override fun accept(t: PerfectPhotoEvent) {
                // Handler() uses the looper of the calling thread, and the body runs 300 ms after
                // the event; from then on onClick reads the button by its generate-report label.
                Handler().postDelayed({
                    btn_perfect_report.setStateName(GENERATE_REPORT, GENERATE_REPORT,GENERATE_REPORT)
                    //刷新人体图
                    bodyGroup2.refreshMainBitmap(t.imgPaht)
                    btn_perfect_report.btnState = if (optionsFinishFlag) 2 else 3
                    // An empty image path starts generation immediately instead of waiting for a
                    // click.
                    if (TextUtils.isEmpty(t.imgPaht) ){
                        //同时触发生成报告
                        generateReport()
                    }
                }, 300)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Reset calls setEditdisable(true), hides itself, returns the button to the next-step
            // label and clears the inputs, so the flow restarts from the first branch of the
            // button click.
            R.id.tv_perfect_reset -> {
                ReportPoolFactory.builder().setPerfectExitState(true).create()
                bodyGroup2!!.setEditdisable(true)
                tv_perfect_reset.visibility = View.GONE
                btn_perfect_report.setStateName(NEXT_STEP,NEXT_STEP,NEXT_STEP)
                bodyGroup2.clearEditContent()
                //发送页面切换广播
                RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PERFECT_RESET))
                ReportPoolFactory.builder().setPerfectExitState(true).create()
            }
            R.id.btn_perfect_report -> {
                // The label, not btnState, separates the photo step from the report step.
                if (btn_perfect_report.loadingName == NEXT_STEP) {
                    if (!optionsFinishFlag) {
                        ToastUtil.showText(context as Activity, "请先录入测试数据")
                        (context as MvcBaseActivity).showToast("请先录入测试数据")
                        return
                    }
                    // Here the builder is configured and created but not submitted; submitData is
                    // only called in generateReport, after the photo activity has been opened.
                    ReportPoolFactory.builder().setBtnReport(btn_perfect_report).setContext(mContext!!).setBodyGroup2_2(bodyGroup2)
                            .setFragmentManager(fragmentManager!!).setCallBackListener(object : CallBackLiseter {
                                override fun complete() {
                                    tv_perfect_reset!!.visibility = View.VISIBLE
                                    bodyGroup2!!.setEditdisable(false)
                                    ReportPoolFactory.builder().setPerfectExitState(true).create()
                                    RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PERFECT_FINISH))
                                }
                            }).setType(ReportGenerationPool.STATE_PERFECT).create()
                    IntentUtils().skipAnotherActivity(mContext!!, PerfectPhotoActivity::class.java)
                } else {
                    // State 4 opens the stored report using the pool's addVipBean; if the pool or
                    // the bean is null the click does nothing.
                    if (btn_perfect_report.btnState == 4) {
                        //去看报告
                        val reportPool = ReportPoolFactory.builder().create()
                        if (reportPool != null) {
                            //生成过报告，直接显示报告
                            val addVipBean = reportPool.addVipBean
                            if (addVipBean != null) {
                                ReportResultActivity.startToReportResultActivity(addVipBean.memberId, addVipBean.logicName, ReportResultActivity.STATE_PERFECT, addVipBean.gender)
                            }
                        }
                    } else if (btn_perfect_report.btnState == 2) {
                        //可以生成报告
                        generateReport()
                    } else {
                        //不能生成报告
                        showToast("请先录入测试数据")
                    }
                }
            }
        }
    }

    /**
     * 完成全部操作之后
     */
    fun generateReport() {
        // Loading is shown only when a pool with an addVipBean exists, and complete repeats that
        // check before hiding it.
        val reportPool = ReportPoolFactory.builder().create()
        if (reportPool != null && reportPool?.addVipBean != null) {
            showLoading()
        }
        //生成报告
        ReportPoolFactory.builder().setBtnReport(btn_perfect_report).setContext(mContext!!)
                .setBodyGroup2_2(bodyGroup2)
                .setFragmentManager(fragmentManager!!).setCallBackListener(object : CallBackLiseter {
                    override fun complete() {
                        var reportPool = ReportPoolFactory.builder().create()
                        if (reportPool != null && reportPool?.addVipBean != null) {
                            hideLoading()
                        }
                        tv_perfect_reset!!.visibility = View.VISIBLE
                        bodyGroup2!!.setEditdisable(false)
                        ReportPoolFactory.builder().setPerfectExitState(true).create()
                        RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PERFECT_FINISH))
                    }
                }).setType(ReportGenerationPool.STATE_PERFECT).create().submitData()
    }

    override fun notifySelectedChange() {
    }

    // Only the photo subscription is disposed here; the result-event subscription is bound to the
    // lifecycle given to toDefaultFlowable.
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
