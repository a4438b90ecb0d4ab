/*
 * Runs a paged assessment inside a child container: a pre-test screen first, then three
 * JSON-driven content pages, then a report submission. index tracks the page, and -1 means the
 * pre-test screen is showing. nextPager and preStep move one step and swap in a
 * DynamicAssessmentContentFragment, while reGenrate resets both index and the answer map. A
 * DynamicResultEvent and the report callback both end in that same reset.
 */
package com.prinero.pos.ui.dynamic_assessment

import android.os.Bundle

import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.DynamicAssessmentSelectorBean
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.DynamicResultEvent
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.contracts.IDynamicAssessment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DynamicFragment : BasePosFragment(), IDynamicAssessment {
    /**
     * Answers collected across pages, keyed by optionModelKey; a later page overwrites an earlier
     * value for the same key.
     */
    var dynamicRequestBody = HashMap<String, String>()
    var dataList = ArrayList<String>()
    var selectDataList = ArrayList<DynamicAssessmentSelectorBean>()
    /**
     * -1 while the pre-test screen shows; 0 to dataList.size - 1 for content pages.
     */
    var index = -1
    /**
     * A single instance, so every reset re-shows the same fragment; its flag is set to true on
     * both finish paths before the reset.
     */
    var preTestFragment = DynamicAssessmentPreTestFragment()
    override fun getLayoutId(): Int = R.layout.dynamic_fragment
    private var dynamicDisposable: Disposable? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        IntentUtils().statisticsCount(mContext!!,lifecycle,"app_pos_dzpg")
    }

    fun setAddVipBeanEvent() {
        // Each DynamicResultEvent marks the dynamic exit state, sets the pre-test flag and returns
        // to the pre-test screen, the same steps as the report callback.
        dynamicDisposable=RxBus.getDefault()
                .toDefaultFlowable(DynamicResultEvent::class.java, lifecycle, Consumer {
                    ReportPoolFactory.builder().setDynamicExitState(true).create()
                    preTestFragment.flag = true
                    reGenrate()
                })
    }

    override fun initView() {
        setAddVipBeanEvent()
        dataList.clear()
        // Clearing first keeps a repeated initView from doubling the three page names.
        for (i in 1..3) {
            dataList.add("dynamic_assessment_p${i}.json")
        }
        reGenrate()
    }

    override fun preStep() {
        // From index 2 this shows index 1 with the last-page flag false; from index 0 or -1 it
        // resets to the pre-test screen.
        if (index > 0) {
            index--
            childFragmentManager.beginTransaction().replace(R.id.fragment_content,
                    DynamicAssessmentContentFragment.newInstance(dataList[index],index + 1 == dataList.size))
                    .commitAllowingStateLoss()
        } else {
            reGenrate()
        }

    }
    override fun finishSelect(list: MutableList<DynamicAssessmentSelectorBean>) {
        setModelBody(list)
        // With three pages, index 0 or 1 advances; only index 2 submits.
        if (index < dataList.size - 1) {
            nextPager()
        } else {
            var builder = ReportPoolFactory.builder().create()
            // Loading is shown only when the created builder carries an addVipBean, and complete()
            // applies the same check before hiding it.
            if (builder!=null&&builder.addVipBean!=null){
                showLoading()
            }
            ReportPoolFactory.builder()
                    .setBtnReport(view!!.findViewById<LoadingButton>(R.id.ld_btn))
                    .setContext(mContext!!)
                    .setDynamicRequestBody_2(dynamicRequestBody)
                    .setFragmentManager(fragmentManager!!)
                    .setCallBackListener(object : CallBackLiseter{
                        override fun complete() {
                            var builder = ReportPoolFactory.builder().create()
                            if (builder!=null&&builder.addVipBean!=null){
                                hideLoading()
                            }
                            // The tab change event is posted before the reset, so the next run
                            // starts from the pre-test screen with an empty map.
                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.DYNAMIC_FINISH))
                            ReportPoolFactory.builder().setDynamicExitState(true).create()
                            preTestFragment.flag = true
                            reGenrate()
                        }

                    })

                    .setType(ReportGenerationPool.STATE_DYNAMIC)
                    .create()?.submitData()
        }
    }

    fun setModelBody(list: MutableList<DynamicAssessmentSelectorBean>) {
        for (bean in list) {
            // Only selected rows of type 3 are recorded; optionModelKey and optionName must be
            // non-null there or the !! throws.
            if (bean.type == 3 && bean.isSelect) {
                dynamicRequestBody[bean.optionModelKey!!] = bean.optionName!!
            }
        }
    }

    override fun nextPager() {
        Unit.run {
            // Increments before indexing, so from -1 the first call shows dataList[0]; the
            // last-page flag is true only when index is 2 with size 3.
            index++
            childFragmentManager.beginTransaction().replace(R.id.fragment_content,
                    DynamicAssessmentContentFragment.newInstance(dataList[index],index + 1 == dataList.size))
                    .commitAllowingStateLoss()
        }
    }

    override fun reGenrate() {
        index = -1
        dynamicRequestBody.clear()
        // commitAllowingStateLoss lets the swap run even after state is saved, though it may then
        // be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.fragment_content, preTestFragment)
                .commitAllowingStateLoss()
    }

    override fun notifySelectedChange() {
        reGenrate()
    }

    override fun returnSelectedDataList(): ArrayList<DynamicAssessmentSelectorBean> {
        // Hands out the live list, so changes made by the caller are seen here.
        return selectDataList
    }
}
