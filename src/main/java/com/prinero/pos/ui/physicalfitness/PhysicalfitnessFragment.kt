/*
 * Shows the list of physical fitness tests read from a bundled JSON asset, collects each result,
 * and submits them all as one report. initView parses the asset into `PosTestBean` rows and binds
 * them to the adapter. Tapping a row either opens a popup or, for the step heart-rate test, starts
 * `Step1TestBriefActivity`, whose three rates come back later as a `HeartResultEvent`. Each entry
 * calls checkSelectEmpty, which moves the report button to state 2 once every row has a display
 * value; onClick in state 2 submits through `ReportPoolFactory`. When the report completes, or a
 * `PhysicalResultEvent` arrives, the list is locked, reset is shown and checkTaiJieData fetches
 * the step-test index; reset calls initView again, and `isResetting` keeps listeners from being
 * added twice.
 */
package com.prinero.pos.ui.physicalfitness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.PosTestBean
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.HeartResultEvent
import com.prinero.pos.eventBus.PhysicalResultEvent
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.net.HttpManager
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.physicalfitness.heartRate.Step1TestBriefActivity
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.widget.PosTestPopuwindow
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_physicalfitness.*
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap

class PhysicalfitnessFragment : BasePosFragment(), View.OnClickListener {
    /**
     * Set in initView; checkSelectEmpty, checkTaiJieData, the heart-rate handler and the report
     * submission all read `physicalList` from this adapter.
     */
    var adapter: PhysicalfitnessAdater? = null

    /**
     * When false, the touch listener added in initView swallows every touch on the list, so no row
     * can be tapped. It is cleared once results arrive or a report completes, and set back on
     * reset.
     */
    var isRecyclerViewClickFlag = true

    /**
     * True only while reset calls initView. This keeps the two RxBus subscriptions and the touch
     * listener from being added a second time, which would make each event or touch be handled
     * twice.
     */
    private var isResetting = false


    override fun getLayoutId(): Int {
        return R.layout.fragment_physicalfitness
    }

    override fun initView() {

        if (!isResetting) addPhysicalBeanEvent()
        if (!isResetting) addRefreshHeartEvent()
        // Reset stays hidden until a report finishes or a `PhysicalResultEvent` arrives.
        btn_physical_reset.visibility=View.GONE

        // State 3 is neither 2 nor 4, so tapping the report button only shows the "enter data
        // first" toast until checkSelectEmpty moves it to 2.
        btn_physical_report.setState(3)
        btn_physical_reset.setOnClickListener(this)
        btn_physical_report.setOnClickListener(this)

        //拦截recyclerview点击 控制结束前不可点击
        if (!isResetting) rv_physicalfitness.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Returning true intercepts the gesture, so row views never receive it and their
                // click handlers do not fire.
                return !isRecyclerViewClickFlag
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }
        })

        // Beans are parsed fresh on each call, which is what clears all entered values on reset.
        // `context!!` throws if the fragment is not attached.
        val data = getJson(context!!, "physicalfitness.json")
        val listType = object : TypeToken<ArrayList<PosTestBean>>() {}.type
        val lis: java.util.ArrayList<PosTestBean> = Gson().fromJson(data, listType)
        rv_physicalfitness.layoutManager = LinearLayoutManager(mContext)
        adapter = PhysicalfitnessAdater(object : PhysicalfitnessAdater.OnAddDataClickListener {
            override fun callBack(bean: PosTestBean) {

                // For type 3 the step heart-rate test runs in its own activity, and its values
                // return through addRefreshHeartEvent rather than this popup.
                if (bean.type == 3) {


                    startActivity(Intent(context, Step1TestBriefActivity::class.java))
                } else {
                    PosTestPopuwindow(mContext!!, bean, object : PosTestPopuwindow.InputCallBack {

                        // `values[0]` is the entered number, and for type 4 `values[1]` is the
                        // chosen sign text. Empty input leaves the bean unchanged, but the popup
                        // is still dismissed.
                        override fun confirm(values: Array<String?>, popuwindow: PosTestPopuwindow) {
                            when (bean.type) {
                                0 -> {
                                    if (!TextUtils.isEmpty(values[0])) {

                                        // Any newly entered value sets the physical exit state to
                                        // false in the report pool.
                                        ReportPoolFactory.builder().setPhysicalExitState(false).create()
                                        // `optionModelValue` keeps the raw value for the report,
                                        // while `optionModelValueExtra` is the display text with
                                        // its unit, which checkSelectEmpty checks; for example
                                        // "12" becomes "12%".
                                        bean.optionModelList!![0]?.optionModelValue = values[0]
                                        bean.optionModelValueExtra = values[0] + "%"
                                        adapter?.notifyDataSetChanged()
                                        checkSelectEmpty()
                                    }
                                    popuwindow.dismiss()
                                }
                                1 -> {
                                    if (!TextUtils.isEmpty(values[0])) {
                                        ReportPoolFactory.builder().setPhysicalExitState(false).create()
                                        bean.optionModelList!![0]?.optionModelValue = values[0]
                                        bean.optionModelValueExtra = values[0] + "次"
                                        adapter?.notifyDataSetChanged()
                                        checkSelectEmpty()
                                    }
                                    popuwindow.dismiss()
                                }
                                2 -> {
                                    if (!TextUtils.isEmpty(values[0])) {
                                        ReportPoolFactory.builder().setPhysicalExitState(false).create()
                                        bean.optionModelList!![0]?.optionModelValue = values[0]
                                        bean.optionModelValueExtra = values[0] + "个"
                                        adapter?.notifyDataSetChanged()
                                        checkSelectEmpty()
                                    }
                                    popuwindow.dismiss()
                                }
                                //台阶心率
                                3 -> {
                                }
                                4 -> {
                                    if (!TextUtils.isEmpty(values[0])) {
                                        ReportPoolFactory.builder().setPhysicalExitState(false).create()
                                        // Example: with `values[1]` "还差" and `values[0]` "5", the
                                        // value becomes "-5" and the display text "还差5cm". Any
                                        // other sign text leaves the stored value unchanged but
                                        // still sets the display text.
                                        when (values[1]) {
                                        // 超出
                                            "超出" -> {
                                                bean.optionModelList!![0]?.optionModelValue = values[0]
                                            }
                                        // 还差
                                            "还差" -> {
                                                bean.optionModelList!![0]?.optionModelValue = "-" + values[0]
                                            }
                                        }
                                        bean.optionModelValueExtra = values[1] + values[0] + "cm"
                                        adapter?.notifyDataSetChanged()
                                        checkSelectEmpty()
                                    }
                                    popuwindow.dismiss()
                                }
                            }
                        }

                    }).show(mContext!!.window.decorView)
                }
            }
        })

        rv_physicalfitness.adapter = adapter
        adapter?.setData(lis)
    }


    fun addPhysicalBeanEvent() {
        // The fragment lifecycle is passed along with the subscription. A `PhysicalResultEvent`
        // puts the screen into the same finished state as a completed report.
        RxBus.getDefault().toDefaultFlowable(PhysicalResultEvent::class.java, lifecycle, object : Consumer<PhysicalResultEvent> {
            override fun accept(t: PhysicalResultEvent?) {
                isRecyclerViewClickFlag = false
                btn_physical_reset.visibility=View.VISIBLE
                ReportPoolFactory.builder().setPhysicalExitState(true).create()
                // 查询台阶心率的评定指数
                checkTaiJieData()
            }
        })
    }

    fun addRefreshHeartEvent() {
        RxBus.getDefault().toDefaultFlowable(HeartResultEvent::class.java, lifecycle, object : Consumer<HeartResultEvent> {
            override fun accept(t: HeartResultEvent?) {

                // A null event or heart bean does nothing. The three rates fill the first three
                // options of the row at index 3; "待计算" is set as display text so the row counts as
                // filled, and checkTaiJieData later replaces it with the index.
                t?.heartRateBean?.apply {
                    with(adapter!!.physicalList[3]) {
                        optionModelList!![0]?.optionModelValue = firstRate
                        optionModelList!![1]?.optionModelValue = secondRate
                        optionModelList!![2]?.optionModelValue = thirdRate
                        ReportPoolFactory.builder().setPhysicalExitState(false).create()
                        this.optionModelValueExtra = "待计算"
                        adapter?.notifyDataSetChanged()
                        checkSelectEmpty()

                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Records a usage count under the given key when the host activity is created.
        IntentUtils().statisticsCount(this.mContext!!, this.lifecycle, "app_pos_tsnpg")
    }

    /**
     * 获取台阶心率指数
     */
    fun checkTaiJieData() {
        // Nothing happens while the adapter is null.
        with(adapter) {
            if (this != null) {
                val physical = adapter?.physicalList
                if (physical != null) {
                    val modelList = physical[3].optionModelList
                    // Throws if row 3 has no option list or no first value; an empty first rate
                    // means the step test has not been done, so no request is sent.
                    val modelValue = modelList?.get(0)!!.optionModelValue!!
                    if (!TextUtils.isEmpty(modelValue)) {
                        val map = HashMap<String, String>()
                        // The request carries the three step-test rates plus the member's age,
                        // gender, height and weight from the report pool. If no member is set,
                        // each of those fields becomes the text "null".
                        map["propertyName"] = "心肺功能-台阶测试"
                        map["propertyV1"] = modelList[0]!!.optionModelValue!!
                        map["propertyV2"] = modelList[1]!!.optionModelValue!!
                        map["propertyV3"] = modelList.get(2)!!.optionModelValue!!
                        val addVipBean = ReportPoolFactory.builder().create().addVipBean
                        map["age"] = addVipBean?.age.toString()
                        map["gender"] = addVipBean?.gender.toString()
                        map["height"] = addVipBean?.height.toString()
                        map["weight"] = addVipBean?.weight.toString()

                        // A non-empty reply is shown on row 3, for example "62" becomes
                        // "评定指数：62%". An empty reply shows an error toast, and a failure only
                        // shows its message.
                        HttpManager.checkSingleData(map, object : ResponseObserver<String>(lifecycle) {
                            override fun onSuccess(t: String?) {
                                if (TextUtils.isEmpty(t)) {
                                    ToastUtil.showText("数据有误")
                                } else {
                                    physical[3].optionModelValueExtra = "评定指数：" + t + "%"
                                }
                                adapter?.notifyDataSetChanged()
                            }

                            override fun onFail(msg: String) {
                                ToastUtil.showText(msg)
                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * Returns at the first row whose display value is empty and never moves the button back from
     * state 2, so removing a value does not disable reporting.
     */
    fun checkSelectEmpty() {
        with(adapter) {
            if (this != null) {
                val physical = adapter?.physicalList
                if (physical != null) {
                    for (bean in physical) {
                        // Every row needs its value before a report can be generated.
                        if (TextUtils.isEmpty(bean.optionModelValueExtra)) return
                    }
                    // With every row filled the report button moves to state 2, which onClick
                    // treats as ready to submit.
                    btn_physical_report.setState(2)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            btn_physical_reset.id -> {
                // Posts the physical reset to other listeners, sets the exit state to true and
                // unlocks the list. initView then rebuilds the rows from the asset, hides reset
                // and returns the button to state 3.
                RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PHSYCAL_RESET))
                ReportPoolFactory.builder().setPhysicalExitState(true).create()
                isRecyclerViewClickFlag = true
                isResetting = true
                initView()
                isResetting = false
            }

            btn_physical_report.id -> {
                // State 4 means a report already exists, so this opens its result page for the
                // member in the report pool; with no member set, nothing happens.
                if (btn_physical_report.btnState == 4) {

                    val create = ReportPoolFactory.builder().create()
                    val vipBean = create.addVipBean
                    vipBean?.apply {
                        ReportResultActivity.startToReportResultActivity(memberId, logicName, ReportResultActivity.STATE_PHYSICAL, gender)
                    }

                } else if (btn_physical_report.btnState == 2) {
                    // Loading is shown only when a member is set, matching the same check in
                    // complete() that hides it.
                    val create = ReportPoolFactory.builder().create()
                    if (create != null) {
                        if (create.addVipBean != null) {
                            showLoading()
                        }
                    }

                    // The pool gets the button, context, test rows, fragment manager, callback and
                    // physical type before create(), and submitData() sends the rows; complete()
                    // runs when it finishes.
                    ReportPoolFactory.builder()
                            .setBtnReport(btn_physical_report)
                            .setContext(mContext!!)
                            .setPosTestBeanList_2(adapter!!.physicalList)
                            .setFragmentManager(fragmentManager!!)
                            .setCallBackListener(object : CallBackLiseter {
                                // Hides loading, locks the list, shows reset, sets the exit state
                                // to true and posts the finish event. It then fetches the
                                // step-test index again so row 3 shows the assessed value.
                                override fun complete() {

                                    val create = ReportPoolFactory.builder().create()
                                    if (create != null) {
                                        if (create.addVipBean != null) {
                                            hideLoading()
                                        }
                                    }
                                    isRecyclerViewClickFlag = false
                                    btn_physical_reset.visibility=View.VISIBLE
                                    ReportPoolFactory.builder().setPhysicalExitState(true).create()
                                    RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PHSYCAL_FINISH))
                                    checkTaiJieData() //重新获取台阶数据
                                }
                            })
                            .setType(ReportGenerationPool.STATE_PHSYCAL)
                            .create()
                            .submitData()
                } else {
                    // Any state other than 2 or 4 means the data is not complete yet.
                    showToast("请先录入测试数据")
                }
            }

        }
    }


    /**
     * 读取json文件内容
     */
    fun getJson(context: Context, fileName: String): String {
        // Lines are appended without separators, which is fine for JSON. An `IOException` is only
        // printed, so the method returns whatever was read, possibly an empty string.
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(InputStreamReader(
                    assetManager.open(fileName)))
            while (true) {
                val text = bf.readLine()
                if (text == null) {
                    break
                } else {
                    stringBuilder.append(text)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }
}
