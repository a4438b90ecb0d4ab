/*
 * Lets a coach confirm a member's birthday, height and weight before a test, and set that member's
 * test reminder. initView injects the router bundle, builds the date picker inside rel_address,
 * wires two ruler views that write height and weight into resultBean, then calls updateUi to seed
 * the picker and rulers from that bean. The confirm button copies the picked date into the bean,
 * warns when the age is under 16, and submitData posts the bean and opens the test screen.
 * showPickerView must run before updateUi and onClick, because both read the lateinit pvTime.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.net.HttpManager
import com.prinero.pos.net.requestbody.AddNewVipRequestBody
import com.prinero.pos.ui.addvip.picker.TimePickerBuilder
import com.prinero.pos.ui.addvip.picker.TimePickerView
import com.prinero.pos.ui.addvip.picker.WheelTime
import com.prinero.pos.ui.test.PosTestActivity
import com.prinero.pos.widget.DecimalScaleRulerView
import com.prinero.pos.widget.PosTestRemindDialog
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.activity_vip_test_edit.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import org.json.JSONObject

class VipTestEditActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Member being edited, taken from posBundle in initView; the ruler listeners and onClick write
     * into it and submitData sends it. When it is null the confirm button does nothing.
     */
    var resultBean: PosVipBean? = null
    /**
     * Read from the stored user in initView and sent as coachType.
     */
    var roleCode: Int = 0
    /**
     * Assigned only in showPickerView; updateUi and onClick read it, so reading it before
     * showPickerView throws.
     */
    lateinit var pvTime: TimePickerView

    /**
     * Filled by ARouter.inject in initView; expected to carry a parcelable under "resultBean".
     */
    @Autowired(name = "posBundle")
    @JvmField
    var posBundle:Bundle?=null

    override fun getLayoutID(): Int {
        return R.layout.activity_vip_test_edit
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_addvip_sure) {
            resultBean?.let {
                // The picker's text is parsed with WheelTime.dateFormat and reformatted, so the
                // bean's birthday always has the yyyy-MM-dd shape whatever format the wheel uses.
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val date = WheelTime.dateFormat.parse(pvTime.wheelTime.time)
                it.birthday = formatter.format(date)

                // Age is years only: current year minus the first four characters of birthday. A
                // birth year 14 below the current year gives 14 whatever the month, so someone
                // whose birthday is still to come this year counts one year older.
                val birthdayYear =
                    if (TextUtils.isEmpty(it.birthday)) 0 else abs(DateUtil.getCurrentYear() - it.birthday.substring(
                        0,
                        4
                    ).toInt())

                // Under 16 the upload waits for the dialog; only the positive button calls
                // submitData, the negative one just closes it.
                if (birthdayYear < 16) {
                    // AlertDialog
                    val dialog = AlertDialog.Builder(this)
                        .setMessage("学员的年龄低于16岁，将按16岁标准进行测试")
                        .setPositiveButton("确定", object :
                            DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                submitData()
                            }
                        })
                        .setNegativeButton("取消", object :
                            DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                            }
                        })
                        .create()
                    dialog.show()
                } else {
                    //跳转到测试
                    submitData()
                }
            }


        } else if (v.id == tv_postest_remind.id) {
            // Reminder flow: query the member's current settings, show PosTestRemindDialog
            // prefilled with them, and on confirm save the edited values.
            val hashMap = HashMap<String, String>()
            resultBean!!.let {
                hashMap["userId"] = it.memberId
                //查询消息提醒信息
                HttpManager.queryPosTestRemind(
                    hashMap,
                    object : ResultJSONObjectObserver(lifecycle) {
                        // A failed query is ignored, so no dialog appears and no message is shown.
                        override fun onFail(msg: String?) {

                        }

                        override fun onSuccess(result: JSONObject?) {
                            result?.let {
                                // isStart is a number where 1 means on; the dialog gets it as a
                                // boolean.
                                PosTestRemindDialog(
                                    this@VipTestEditActivity,
                                    it.getString("intervalDay"),
                                    it.getInt("isStart") == 1,
                                    object : PosTestRemindDialog.PosTestRemindDialogCallBack {
                                        // flag and day come back from the dialog; the reminder is
                                        // saved under the same memberId with isStart sent as "1"
                                        // or "0".
                                        override fun confirm(flag: Boolean, day: String) {
                                            //保存消息提醒的信息
                                            val hashMap = HashMap<String, String>()
                                            resultBean!!.let {
                                                hashMap["userId"] = it.memberId
                                                hashMap["intervalDay"] = day
                                                hashMap["isStart"] = if (flag) "1" else "0"
                                                HttpManager.savePosTestRemind(
                                                    hashMap,
                                                    object :
                                                        ResultJSONObjectObserver(lifecycle) {
                                                        override fun onSuccess(result: JSONObject?) {
                                                            ToastUtil.showText(
                                                                this@VipTestEditActivity,
                                                                "消息提醒设置成功"
                                                            )
                                                        }

                                                        override fun onFail(msg: String?) {
                                                            ToastUtil.showText(
                                                                this@VipTestEditActivity,
                                                                msg
                                                            )
                                                        }

                                                    })
                                            }
                                        }

                                    }).showDialog()
                            }

                        }
                    })
            }

        }
    }

    /**
     * Copies the bean into an AddNewVipRequestBody and posts it. Loading is shown before the call
     * and hidden in both callbacks. On success the bean is handed to ReportPoolFactory and the POS
     * test activity starts with FROM_REPORTRESULT_BTN as its origin; this activity stays on the
     * back stack.
     */
    fun submitData() {
        val addNewVipRequestBody = AddNewVipRequestBody()
        addNewVipRequestBody.name = resultBean!!.name
        addNewVipRequestBody.gender = resultBean!!.gender
        addNewVipRequestBody.phone = resultBean!!.phone
        addNewVipRequestBody.coachType = roleCode
        addNewVipRequestBody.birthday = resultBean!!.birthday
        // Height is kept as a string, so it is parsed as a float and truncated: "170.6" is sent as
        // 170.
        addNewVipRequestBody.height = resultBean!!.height.toFloat().toInt()
        addNewVipRequestBody.weight = resultBean!!.weight
        addNewVipRequestBody.memberId = resultBean!!.memberId
        addNewVipRequestBody.age = resultBean!!.age
        showLoading()
        HttpManager.postUpdateVipInfo(addNewVipRequestBody, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                // The bean is registered before the next screen starts.
                ReportPoolFactory.builder().setAddVipBean(resultBean).create()
                val intent = BuildIntentUtils.buildPosActivity()
                intent.putExtra(PosTestActivity.FROMTYPE, PosTestActivity.FROM_REPORTRESULT_BTN)
                startActivity(intent)
            }

            override fun onFail(msg: String) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                ToastUtil.makeText(mContext, msg, 0).show()
                hideLoading()
            }
        })


    }

    override fun initView(savedInstanceState: Bundle?) {
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        // Must run before posBundle is read further down, or the bundle is still null.
        ARouter.getInstance().inject(this)
        btn_addvip_sure.setOnClickListener(this)
        tv_postest_remind.setOnClickListener(this)
        // View bounds are only known after layout, so they are read in a global layout listener.
        // It removes itself on its first call, so the bounds of the picker area and the two rulers
        // are passed to scrollView only once.
        rel_address.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rel_address.viewTreeObserver.removeGlobalOnLayoutListener(this)
                scrollView.setHeightWeightArea(
                    rel_address.top, rel_address.bottom,
                    view_ruler_height.top, view_ruler_height.bottom,
                    view_ruler_weight.top, view_ruler_weight.bottom
                )
            }
        })
        // Builds pvTime, which updateUi below needs.
        showPickerView()
        with(findViewById<View>(R.id.view_addvip_navigation_bar) as NavigationBar) {
            setTitle("确认基础信息")
            setBackClickListener(this@VipTestEditActivity)
        }
        // The height ruler uses a step of 1 (set in updateUi), so its value is parsed as a whole
        // number. The label and the bean both get the integer text.
        view_ruler_height.setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener{
            override fun onValueChange(value: String) {
                var temp = value
                tv_height.text = temp.toInt().toString()
                resultBean?.let {
                    it.height = temp.toInt().toString()
                }
            }
        })
        // Weight keeps the ruler's text as it is, including decimals from its 0.1 step.
        view_ruler_weight.setValueChangeListener(object :DecimalScaleRulerView.OnValueChangeListener{
            override fun onValueChange(value: String) {
                tv_weight.text = value
                resultBean?.let {
                    it.weight= value
                }
            }

        })
        posBundle?.let {
            resultBean=(it.getParcelable("resultBean"))
        }
        // Runs after resultBean is set; if the bundle had no bean, the picker and rulers keep the
        // values given in showPickerView and the layout.
        updateUi()
    }

    fun showPickerView() {// 弹出时间选择器

        // The indexed assignment calls Calendar.set(year, month, day) with a zero-based month,
        // giving the lower bound. The upper bound and the first selection are both now.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate[1790, 0] = 1
        val endDate = Calendar.getInstance()

        pvTime = TimePickerBuilder(
            this,
            object : OnTimeSelectListener {
                // Nothing is done on select; onClick reads the wheel directly.
                override fun onTimeSelect(date: Date, v: View) {}
            }).setOutSideCancelable(false)
            .isCyclic(false).setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDecorView(rel_address)
            .setTextColorCenter(Color.parseColor("#999999"))
            .setTextColorOut(Color.parseColor("#999999"))
            .setBackgroundId(Color.WHITE)
            .setOutSideCancelable(false)
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this, R.color.color_main))
            .build()
        pvTime.show()

    }

    /**
     * Seeds the picker and rulers from resultBean and clamps its height and weight into the ruler
     * ranges.
     */
    fun updateUi() {
        resultBean?.let { it ->
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Touch is enabled first; only a non-empty birthday disables it, through the also
            // block, so an existing birthday cannot be changed here.
            rel_address.setTouchable(true)
            val birthday =
                if (!TextUtils.isEmpty(it.birthday))
                    it.birthday.also { rel_address.setTouchable(false) }
                else
                    "1990-01-01"
            val date = sdf.parse(birthday)
            calendar.time = date
            pvTime.setDate(calendar)
            // Gender 1 or 0 uses 170 cm (range 150–190), gender 2 uses 160 cm (range 150–180), and
            // weight always uses a 20–500 range with a 0.1 step. Any other gender skips both setup
            // and clamping, and the stored strings are parsed as they are.
            when (it.gender) {
                1, 0 -> {
                    view_ruler_height.initViewParam(170f, 150f, 190f, 1f)
                    view_ruler_weight.initViewParam(70f, 20f, 500f, 0.1f)
                    it.height = returnHeight(it.height, "170", "150", "190")
                    it.weight = returnWeight(it.weight, "70", "20", "500")
                }
                2 -> {
                    view_ruler_height.initViewParam(160f, 150f, 180f, 1f)
                    view_ruler_weight.initViewParam(55f, 20f, 500f, 0.1f)
                    it.height = returnHeight(it.height, "160", "150", "180")
                    it.weight = returnWeight(it.weight, "55", "20", "500")
                }
            }
            view_ruler_height.setDefaultValue(it.height.toFloat())
            view_ruler_weight.setDefaultValue(it.weight.toFloat())
        }
    }

    /**
     * Empty or non-positive input returns the default. Above the max returns the max, below the
     * min returns the min, and anything else returns the original text. With ("600", "70", "20",
     * "500") the result is "500", "0" gives "70", and "15" gives "20".
     */
    fun returnWeight(
        weight: String?,
        defaultWeight: String,
        minWeight: String,
        maxWeight: String
    ): String {
        var temp = weight
        if (TextUtils.isEmpty(temp) || temp!!.toFloat() <= 0)
            return defaultWeight
        if (temp!!.toFloat() > maxWeight.toFloat())
            temp = maxWeight
        else if (temp.toFloat() < minWeight.toFloat()) {
            temp = minWeight
        }
        return temp
    }

    /**
     * Same rules as returnWeight. With ("200", "170", "150", "190") the result is "190", an empty
     * value gives "170", and "140" gives "150".
     */
    fun returnHeight(
        height: String?,
        defaultHeight: String,
        minHeight: String,
        maxHeight: String
    ): String {
        var temp = height
        if (TextUtils.isEmpty(temp) || temp!!.toFloat() <= 0)
            return defaultHeight
        if (temp!!.toFloat() > maxHeight.toFloat())
            temp = maxHeight
        else if (temp.toFloat() < minHeight.toFloat()) {
            temp = minHeight
        }
        return temp
    }
}
