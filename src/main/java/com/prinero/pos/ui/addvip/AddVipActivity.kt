/*
 * This screen confirms a member's basic test data (birthday, height and weight), saves it and,
 * depending on the pending report mode, goes on to generate a report. initView reads the member
 * bean from the injected bundle and builds a date picker inside rel_address. It also wires the two
 * rulers to write into the bean, then updateUi seeds picker and rulers from the bean, clamping
 * values to per-gender ranges. The confirm button turns the picked date into a birthday and a
 * year-based age, may ask for under-16 confirmation, and submitData posts the bean. On success the
 * bean goes to ReportPoolFactory; in generate-report mode the pool submits and a completion
 * callback posts result and tab-change events by report type, otherwise the screen closes. A
 * second button loads and saves the member's test reminder settings.
 */
package com.prinero.pos.ui.addvip

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_BODYCOMPOSITION
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_DYNAMIC
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_PERFECT
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_PHSYCAL
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_SPORT
import com.prinero.pos.bean.ReportGenerationPool.Companion.STATE_STATIC
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.eventBus.BodyCompositionResultEvent
import com.prinero.pos.eventBus.DynamicResultEvent
import com.prinero.pos.eventBus.PerfectResultEvent
import com.prinero.pos.eventBus.PhysicalResultEvent
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SelectVipEventState
import com.prinero.pos.eventBus.SportResultEvent
import com.prinero.pos.eventBus.StaticResultEvent
import com.prinero.pos.net.HttpManager
import com.prinero.pos.net.requestbody.AddNewVipRequestBody
import com.prinero.pos.ui.addvip.picker.TimePickerBuilder
import com.prinero.pos.ui.addvip.picker.TimePickerView
import com.prinero.pos.ui.addvip.picker.WheelTime
import com.prinero.pos.widget.DecimalScaleRulerView
import com.prinero.pos.widget.PosTestRemindDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_add_vip.*

import org.json.JSONObject

class AddVipActivity : MvcBaseActivity(), View.OnClickListener {
    @JvmField
    var posBundle: Bundle? = null
    /**
     * Member being edited, taken from posBundle's "resultBean" entry. While null, updateUi does
     * nothing and both click branches are skipped, so the screen only shows default pickers.
     */
    var resultBean: PosVipBean? = null
    /**
     * Built in showPickerView; updateUi and onClick read it, so showPickerView must run first or
     * the lateinit access throws.
     */
    lateinit var pvTime: TimePickerView
    /**
     * Extra role code of the user stored in the local database, sent as coachType on submit.
     */
    var roleCode: Int = 0
    /**
     * Created in initView; its oprationEnum picks the button label and whether a save also
     * generates a report, and its type picks which result events are posted.
     */
    var reportGenerationPool: ReportGenerationPool? = null

    override fun getLayoutID() = R.layout.activity_add_vip

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before posBundle is read below, since injection is what fills it.
        ARouter.getInstance().inject(this)
        view_pos_add_vip.setTitle("体测基础信息")
        view_pos_add_vip.setBackClickListener(this)
        btn_addvip_sure.setOnClickListener(this)
        tv_postest_remind.setOnClickListener(this)
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        if (posBundle != null) {
            resultBean = posBundle!!.getParcelable<PosVipBean>("resultBean")
        }
        //动态height
        rel_address.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val vto = rel_address.viewTreeObserver
                // Removing itself makes this run once, after the first layout pass, when the child
                // views' top and bottom are set (they are zero before layout). The scroll view
                // then gets the vertical spans of the birthday area and the two rulers.
                vto.removeGlobalOnLayoutListener(this)
                scrollView.setHeightWeightArea(fl_birth.top, fl_birth.bottom,
                        view_ruler_height.top, view_ruler_height.bottom,
                        view_ruler_weight.top, view_ruler_weight.bottom)
            }
        })
        showPickerView()
        // Both ruler listeners write the same string into the label and the bean, so submitData
        // sends the value shown on screen; height goes through Integer.valueOf, weight is kept as
        // given.
        view_ruler_height.setValueChangeListener(DecimalScaleRulerView.OnValueChangeListener { value ->
            //回调数值的监听
            tv_height.text = "${Integer.valueOf(value)}"
            if (resultBean != null) resultBean!!.height = "${Integer.valueOf(value)}"
        })
        view_ruler_weight.setValueChangeListener(DecimalScaleRulerView.OnValueChangeListener { value ->
            //回调数值的监听
            tv_weight.text = "$value"
            if (resultBean != null) resultBean!!.weight = "$value"
        })
        // Created before updateUi, which reads its oprationEnum and type.
        reportGenerationPool = ReportPoolFactory.builder().create()
        updateUi()
    }

    /**
     * Builds and shows the birthday picker right away. The select callback is empty, so the chosen
     * date is only read from pvTime.wheelTime when confirm is pressed.
     */
    fun showPickerView() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        startDate.set(1790, 0, 1)
        //结束时间
        val endDate = Calendar.getInstance()

        val pvTimebuilder = TimePickerBuilder(this@AddVipActivity, OnTimeSelectListener { _, v ->
            //回调时间的监听
        })
                .setOutSideCancelable(false)//点击外部不取消选择器
                .isCyclic(false)//不循环滚动
                .setDate(selectedDate)//默认位置
                .setRangDate(startDate, endDate)//选择时间范围
                .setType(booleanArrayOf(true, true, true, false, false, false))//只显示年月日
                .isCenterLabel(false)
                .setDecorView(rel_address)//选择器显示在该布局中
                .setContentTextSize(20)
                .setDividerColor(CommonUtil.getColorByTheme(this@AddVipActivity, R.attr.textColor3))
                .setBgColor(CommonUtil.getColorByTheme(this@AddVipActivity, R.attr.bg1))
                .setTextColorCenter(CommonUtil.getColorByTheme(this@AddVipActivity, R.attr.textColor0))
                .setTextColorOut(CommonUtil.getColorByTheme(this@AddVipActivity, R.attr.textColor3))
                .setOutSideCancelable(false)
        // With a stored birthday the centre text turns grey, and updateUi then calls
        // setTouchable(false) on rel_address for that same case; without a birthday the theme
        // colour set above stays.
        if (resultBean != null) {
            if (TextUtils.isEmpty(resultBean!!.birthday)) {
                pvTimebuilder.setTextColorCenter(CommonUtil.getColorByTheme(this@AddVipActivity, R.attr.textColor0))
            } else {
                pvTimebuilder.setTextColorCenter(Color.parseColor("#999999"))
            }
        }
        pvTime = pvTimebuilder.build()
        pvTime.show()
    }

    /**
     * Seeds picker and rulers from resultBean and also writes clamped height and weight back into
     * it, so a later submit sends the clamped values even if the rulers are never moved.
     */
    fun updateUi() {
        if (resultBean != null) {
            val selectedDate = Calendar.getInstance()//系统当前时间
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            rel_address.setTouchable(true)
            // A stored birthday becomes the picker date; otherwise the picker opens on the fixed
            // default in the literal below.
            var birthday = if (!TextUtils.isEmpty(resultBean!!.birthday)) {
                val b = resultBean!!.birthday
                rel_address.setTouchable(false)
                b
            } else {
                "1990-01-01"
            }
            // sdf.parse throws ParseException if the stored birthday is not in yyyy-MM-dd form.
            val date = sdf.parse(birthday)
            selectedDate.time = date
            pvTime.setDate(selectedDate)
            // When the screen was opened to generate a body-composition report, the weight comes
            // from the pending body composition data instead of the bean.
            var oriWeight = if (reportGenerationPool?.oprationEnum == SelectOprationEnum.SELECTED_AND_GENERATE_REPORT && reportGenerationPool?.type == ReportGenerationPool.STATE_BODYCOMPOSITION)
                ReportPoolFactory.builder().bodyCompositionBody?.get("weight").toString()
            else
                resultBean!!.weight
            // Gender 2 gets the lower height default and range, while 0 and 1 share the other. The
            // same numbers go to the ruler and to the clamping helpers, so the bean value stays
            // inside what the ruler covers. Any other gender skips both setup and clamping.
            when (resultBean!!.gender) {
                0, 1 -> {
                    view_ruler_height.initViewParam(170f, 150f, 190f, 1f)
                    view_ruler_weight.initViewParam(70f, 20f, 500f, 0.1f)
                    resultBean!!.height = returnHeight(resultBean!!.height,"170","150","190")
                    resultBean!!.weight = returnWeight(oriWeight,"70","20","500")
                }
                2 -> {
                    view_ruler_height.initViewParam(160f, 150f, 180f, 1f)
                    view_ruler_weight.initViewParam(55f, 20f, 500f, 0.1f)
                    resultBean!!.height = returnHeight(resultBean!!.height,"160","150","180")
                    resultBean!!.weight = returnWeight(oriWeight,"55","20","500")
                }
            }
            // Rulers start at the clamped bean values; both strings must parse as floats.
            view_ruler_height.defaultValue = resultBean!!.height.toFloat()
            view_ruler_weight.defaultValue = resultBean!!.weight.toFloat()

            // SELECTED and SELECTED_AND_CLEAR_CONTENT share one label, generate-report mode gets a
            // longer one, and a null pool keeps whatever the layout set.
            when (reportGenerationPool?.oprationEnum) {
                SelectOprationEnum.SELECTED -> {
                    btn_addvip_sure.text = "确认"
                }
                SelectOprationEnum.SELECTED_AND_GENERATE_REPORT -> {
                    btn_addvip_sure.text = "确认，并生成报告"
                }
                SelectOprationEnum.SELECTED_AND_CLEAR_CONTENT -> {
                    btn_addvip_sure.text = "确认"
                }
                null -> {}
            }
        }
    }

    /**
     * Empty, null or non-positive input yields the default; otherwise the value is clamped to
     * [min, max] and, when in range, returned as the same string. With 170/150/190: "" gives
     * "170", "0" gives "170", "200" gives "190", "140" gives "150", "175" stays "175". Non-numeric
     * text makes toFloat throw NumberFormatException.
     */
    fun returnHeight(height: String?, defaultHeight: String,minHeight:String,maxHeight:String): String {
        return if (TextUtils.isEmpty(height) || height!!.toFloat() <= 0) defaultHeight else if(height.toFloat() > maxHeight.toFloat()) maxHeight else if(height.toFloat() < minHeight.toFloat()) minHeight else height
    }

    /**
     * Same rules as returnHeight; with 70/20/500, "0" gives "70", "600" gives "500" and "68.5"
     * stays "68.5".
     */
    fun returnWeight(weight: String?, defaultWeight: String,minWeight:String,maxWeight:String): String {
        return if (TextUtils.isEmpty(weight) || weight!!.toFloat() <= 0) defaultWeight else if(weight.toFloat() > maxWeight.toFloat()) maxWeight else if(weight.toFloat() < minWeight.toFloat()) minWeight else weight
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_addvip_sure -> {
                if (resultBean != null) {
                    // The picker's text is parsed with WheelTime's own format and rewritten as
                    // yyyy-MM-dd, the form updateUi parses back.
                    var sdf = SimpleDateFormat("yyyy-MM-dd")
                    val dateFormat = WheelTime.dateFormat
                    val date = dateFormat.parse(pvTime.wheelTime.time)
                    resultBean!!.birthday = sdf.format(date)
                    val selectBirth = sdf.format(date)
                    val age: Int
                    if (TextUtils.isEmpty(selectBirth)) {
                        age = 0
                    } else {
                        // Age is the plain difference of years, ignoring month and day. A birth
                        // year 15 years before the current one gives 15 even if the birthday is
                        // still to come this year.
                        val currentYear = DateUtil.getCurrentYear()
                        age = Math.abs(currentYear - selectBirth.substring(0, 4).toInt())
                    }
                    // Under-16 members need an explicit confirmation, and cancelling leaves
                    // nothing submitted. submitData sends this age with the picked birthday.
                    resultBean!!.age = age
                    if (age < 16) {
                        AlertDialog.Builder(this)
                                .setMessage("会员的年龄低于16岁，将按16岁标准进行测试")
                                .setPositiveButton("确定") { dialog, which ->
                                    dialog.dismiss()
                                    submitData()
                                }
                                .setNegativeButton("取消") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .create().show()
                    } else {
                        submitData()
                    }
                }
            }
            // Loads the member's reminder settings by userId and shows them in
            // PosTestRemindDialog, where isStart 1 means on. The edited interval and on/off flag
            // are then saved, with the flag sent as "1" or "0". A failed load shows nothing; a
            // failed save shows the server message.
            tv_postest_remind.id -> if (resultBean != null) {
                val params: HashMap<String, String> = HashMap()
                params["userId"] = resultBean!!.memberId
                HttpManager.queryPosTestRemind(params, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result != null) {
                            // getString and getInt throw JSONException when the response lacks
                            // intervalDay or isStart.
                            PosTestRemindDialog(this@AddVipActivity, result.getString("intervalDay"), result.getInt("isStart") == 1, object : PosTestRemindDialog.PosTestRemindDialogCallBack {
                                override fun confirm(isOpen: Boolean, day: String) {
                                    val params: HashMap<String, String> = HashMap()
                                    params["userId"] = resultBean!!.memberId
                                    params["intervalDay"] = day
                                    params["isStart"] = (if (isOpen) 1 else 0).toString()
                                    HttpManager.savePosTestRemind(params, object : ResultJSONObjectObserver(lifecycle) {
                                        override fun onSuccess(result: JSONObject?) {
                                            ToastUtil.showText(this@AddVipActivity, "消息提醒设置成功")
                                        }

                                        override fun onFail(msg: String?) {
                                            ToastUtil.showText(this@AddVipActivity, msg)
                                        }
                                    })
                                }
                            }).showDialog()
                        }


                    }

                    override fun onFail(msg: String?) {
                    }
                })
            }
        }

    }

    /**
     * Requires a non-null resultBean, which both callers check first. Height goes out as an
     * integer, so "170.0" or "170" becomes 170, while weight is sent as the bean's string. The
     * loading shown here is hidden on failure, right away on success outside generate-report mode,
     * and in generate-report mode only when the report callback completes.
     */
    fun submitData() {
        val addVipReq: AddNewVipRequestBody = AddNewVipRequestBody()
        addVipReq.name = resultBean!!.name
        addVipReq.gender = resultBean!!.gender
        addVipReq.coachType = roleCode
        addVipReq.birthday = resultBean!!.birthday
        addVipReq.height = resultBean!!.height.toFloat().toInt()
        addVipReq.weight = resultBean!!.weight
        addVipReq.memberId = resultBean!!.memberId
        addVipReq.age = resultBean!!.age
        showLoading()
        HttpManager.postUpdateVipInfo(addVipReq, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                RxBus.getDefault().post(SelectVipEventState())
                // The saved bean is handed to the report factory on every success, before the mode
                // check.
                ReportPoolFactory.builder().setAddVipBean(resultBean)
                        .create()
                if (reportGenerationPool?.oprationEnum == SelectOprationEnum.SELECTED_AND_GENERATE_REPORT) {
                    val bodyComposition = STATE_BODYCOMPOSITION == reportGenerationPool?.type
                    if (bodyComposition) {
                        // For body-composition reports the request body's weight is replaced with
                        // the just-saved weight, so the report uses the confirmed value.
                        ReportPoolFactory.builder().bodyCompositionBody?.set("weight", resultBean!!.weight)
                        ReportPoolFactory.builder().create()
                    }
                    // The completion callback is registered before reportGenerationPool.submitData
                    // is called; this path does not finish the screen.
                    ReportPoolFactory.builder()
                            .setAddVipBean(resultBean)
                            .setCallBackListener(object : CallBackLiseter {
                                override fun complete() {
                                    hideLoading()
                                    // Each report type posts its own result event plus the
                                    // matching tab-change code; an unmatched type only hides the
                                    // loading.
                                    when (reportGenerationPool?.type) {
                                        STATE_PERFECT -> {
                                            RxBus.getDefault().post(PerfectResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PERFECT_FINISH))
                                        }
                                        STATE_STATIC -> {
                                            RxBus.getDefault().post(StaticResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.STATIC_FINISH))
                                        }
                                        STATE_SPORT -> {
                                            RxBus.getDefault().post(SportResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.SPORT_FINISH))
                                        }
                                        STATE_DYNAMIC -> {
                                            RxBus.getDefault().post(DynamicResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.DYNAMIC_FINISH))
                                        }
                                        STATE_PHSYCAL -> {
                                            RxBus.getDefault().post(PhysicalResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.PHSYCAL_FINISH))
                                        }
                                        STATE_BODYCOMPOSITION -> {
                                            RxBus.getDefault().post(BodyCompositionResultEvent())
                                            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.BODYCOMPOSITION_FINISH))
                                        }
                                    }
                                }
                            }).create()
                    reportGenerationPool?.submitData()
                } else {
                    hideLoading()
                    // Outside generate-report mode the screen closes right after saving.
                    finish()
                }

            }

            // Failure keeps the screen open with the entered data, so confirm can be pressed
            // again.
            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
                hideLoading()
            }
        })

    }
}
