/*
 * Shows a list of sport test items parsed from the bundled "newsport.json", lets the user enter
 * values for each item through a popup, and submits them as a report. The report button's state
 * drives the flow: 3 means nothing has been entered, 2 means at least one item has values and can
 * be submitted, and 4 opens the result screen for the bound member. On submission success or a
 * SportResultEvent, the list is locked and the reset button appears. Reset rebuilds everything
 * from the JSON. ReportPoolFactory's builder holds the shared sport exit flag and report data.
 */
package com.prinero.pos.ui.newsport

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.PosTestBean
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SportResultEvent
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.widget.PosTestPopuwindow
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_new_sport.*

class NewSportFragment : BasePosFragment(), View.OnClickListener {

    // Recreated on every initView call, so any reference held to an older adapter becomes stale
    // after a reset.
    var adapter: NewSportAdapter? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        IntentUtils().statisticsCount(
            mContext!!,
            lifecycle,
            "app_pos_ydbx"
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_new_sport
    }

    // Runs at creation and again from the reset button, so each call builds a fresh adapter from
    // the JSON and discards the values entered earlier.
    override fun initView() {
        addSportBeanEvent()
        // Until data is entered, reset stays hidden and the report button starts in state 3.
        btn_sport_reset.visibility = View.GONE
        btn_sport_report.setState(3)
        btn_sport_reset.setOnClickListener(this)
        btn_sport_report.setOnClickListener(this)
        rv_sport.setClickFlag(true)

        val jsonString = CommonUtil.getJson(context!!, "newsport.json")
        val jsonBean: ArrayList<PosTestBean> =
            Gson().fromJson(jsonString, object : TypeToken<ArrayList<PosTestBean>>() {}.type)
        rv_sport.layoutManager = LinearLayoutManager(mContext)
        adapter = NewSportAdapter(object : NewSportAdapter.OnAddDataClickListener {
            override fun callBack(bean: PosTestBean) {
//测试录入弹窗
                val popuwindow = PosTestPopuwindow(mContext!!,
                    bean,
                    object : PosTestPopuwindow.InputCallBack {
                        override fun confirm(values: Array<String?>, popuwindow: PosTestPopuwindow) {
                            for (i in values.indices) {
                                // Values map by position onto optionModelList, so the list needs
                                // at least values.size entries or the index throws.
                                bean.optionModelList!![i]?.optionModelValue = values[i]
                            }
                            // The placeholder is filled with the values in order. For instance,
                            // "%s/%s" with ["120","80"] gives "120/80", and checkSelectEmpty tests
                            // this string.
                            bean.optionModelValueExtra =
                                String.format(bean.optionModelValueExtraPlaceholder!!, *values)
                            // Entering data clears the exit flag. Reset, report completion or a
                            // SportResultEvent sets it back to true.
                            ReportPoolFactory.builder().setSportExitState(false).create()
                            adapter?.notifyDataSetChanged()
                            // Rechecks all items so the report button switches to state 2 once any
                            // item has an extra value.
                            checkSelectEmpty()
                            popuwindow.dismiss()
                        }

                    })
                popuwindow.show(mContext!!.window.decorView)
            }

        })
        rv_sport.adapter = adapter
        adapter?.setData(jsonBean)
    }

    override fun onClick(v: View) {
        val id = v.id
        // Reset announces SPORT_RESET, sets the exit flag, unlocks item clicks, and rebuilds the
        // list through initView.
        if (id == btn_sport_reset.id) {
            RxBus.getDefault()
                .post(PosTabChangeEvent(PosTabChangeEvent.SPORT_RESET))
            ReportPoolFactory.builder().setSportExitState(true).create()
            rv_sport.setClickFlag(true)
            initView()
        } else if (id == btn_sport_report.id) {
            // In state 4, the report opens only when a member is bound; otherwise the click does
            // nothing.
            if (btn_sport_report.btnState == 4) {
                val addVipBean = ReportPoolFactory.builder().create().addVipBean
                if (addVipBean != null) {
                    ReportResultActivity.startToReportResultActivity(
                        addVipBean.memberId,
                        addVipBean.logicName,
                        ReportResultActivity.STATE_SPORT,
                        addVipBean.gender
                    )
                }
            } else if (btn_sport_report.btnState == 2) {
                val reportGenerationPool: ReportGenerationPool? =
                    ReportPoolFactory.builder().create()
                // The loading indicator appears only when a member is bound, and complete hides it
                // under the same check.
                if (reportGenerationPool?.addVipBean != null) {
                    showLoading()
                }
                // Passes the button, the current item list and a completion callback to the pool,
                // then submits the data as a sport report.
                ReportPoolFactory.builder().setBtnReport(btn_sport_report)
                    .setContext(mContext!!)
                    .setPosTestBeanList_2(adapter?.dataList!!)
                    .setFragmentManager(fragmentManager!!)
                    .setCallBackListener(object : CallBackLiseter {
                        override fun complete() {
                            val reportGenerationPool: ReportGenerationPool? =
                                ReportPoolFactory.builder().create()
                            if (reportGenerationPool?.addVipBean != null) {
                                hideLoading()
                            }
                            // After submission, items can no longer be edited until the user
                            // resets.
                            rv_sport.setClickFlag(false)
                            btn_sport_reset!!.visibility = View.VISIBLE
                            ReportPoolFactory.builder().setSportExitState(true).create()
                            RxBus.getDefault()
                                .post(PosTabChangeEvent(PosTabChangeEvent.SPORT_FINISH))
                        }
                    })
                    .setType(ReportGenerationPool.STATE_SPORT)
                    .create().submitData()
            } else {
                // Any other state, such as the initial 3, means no test data has been entered yet.
                showToast("请先录入测试数据")
            }
        }
    }

    //添加选择数据事件
    fun addSportBeanEvent() {
        // The subscription is tied to the lifecycle. The event locks the list like a finished
        // submission, but it posts no SPORT_FINISH.
        RxBus.getDefault().toDefaultFlowable(SportResultEvent::class.java, lifecycle, Consumer {
            rv_sport.setClickFlag(false)
            btn_sport_reset!!.visibility = View.VISIBLE
            ReportPoolFactory.builder().setSportExitState(true).create()
        })
    }

    //检验输入框是否为空
    fun checkSelectEmpty() {
        // With no adapter or no data, the button state is left unchanged; otherwise the first
        // filled item selects state 2, and none selects state 3.
        if (adapter != null && adapter!!.dataList != null) {
            for (posTestBean in adapter!!.dataList!!) {
                if (!TextUtils.isEmpty(posTestBean.optionModelValueExtra)) {
                    btn_sport_report.setState(2)
                    return
                }
            }
            btn_sport_report.setState(3)
        }
    }
}
