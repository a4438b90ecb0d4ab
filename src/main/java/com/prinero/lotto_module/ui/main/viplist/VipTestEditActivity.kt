/*
 * Lets the user confirm a member's birthday, height and weight, sends them to the server, and then
 * opens PosTestActivity. The member arrives as a PosVipBean inside posBundle, which the ARouter
 * injector fills during initView. updateUi then sets the date picker and the two ruler views from
 * the bean and clamps height and weight to gender-based ranges. Ruler changes write straight back
 * into resultBean, but the birthday is read from the picker only when the confirm button is
 * pressed. A second button loads the member's test-reminder settings from the server and saves
 * them back.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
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

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.lt_activity_vip_test_edit.*

import org.json.JSONObject

/**
 * 确认学员基础信息（生日、身高、体重）并提交
 */
class VipTestEditActivity : MvcBaseActivity(), View.OnClickListener {
    @JvmField
    var posBundle: Bundle? = null

    /**
     * Built by showPickerView and read by updateUi and onClick, so showPickerView must run first
     * or the lateinit access throws.
     */
    lateinit var pvTime: TimePickerView
    /**
     * The member being edited. The ruler listeners and updateUi change it in place, and the same
     * instance is posted and handed to ReportPoolFactory.
     */
    var resultBean: PosVipBean? = null

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_test_edit
    }

    override fun onClick(v: View) {
        // Pressing confirm does nothing when no member was passed in.
        if (v.id == R.id.btn_addvip_sure){
            if (null != resultBean) {
                val format = SimpleDateFormat("yyyy-MM-dd")
                // Reads the wheels' current position, because the picker's select listener is
                // empty. The text is parsed with WheelTime's format and rewritten as yyyy-MM-dd
                // before it goes into the bean.
                val parse = WheelTime.dateFormat.parse(pvTime.wheelTime.getTime())
                resultBean!!.birthday = format.format(parse)
                var age = 0
                if (!TextUtils.isEmpty(resultBean!!.birthday)) {
                    // Age counts years only: the first four characters are taken as the birth
                    // year, so a year ten below the current one gives 10 whatever the month.
                    // Math.abs turns a year later than now into a positive number.
                    age = (Math.abs(DateUtil.getCurrentYear() - Integer.parseInt(resultBean!!.birthday.substring(0, 4)))).toInt()
                }
                // Under 16 the user must accept a notice before anything is sent. Cancelling keeps
                // the birthday already written into resultBean but submits nothing.
                if (age < 16) {
                    val dialog = AlertDialog.Builder(this)
                        .setMessage("学员的年龄低于16岁，将按16岁标准进行测试")
                        .setPositiveButton("确定") { dialogInterface, i ->
                            dialogInterface.dismiss()
                            submitData()
                        }
                        .setNegativeButton("取消") { dialogInterface, i -> dialogInterface.dismiss() }
                        .create()
                    dialog.show()
                } else {
                    submitData()
                }
            }
        }else if(v.id == tv_postest_remind.id){
            val params = HashMap<String, String>()
            // Requires resultBean to be set, and the query is keyed by memberId.
            params["userId"] = resultBean!!.memberId
            HttpManager.queryPosTestRemind(params, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (null != result) {
                        // The dialog opens with the server's intervalDay and treats isStart == 1
                        // as switched on.
                        val postestRemindDialog = PosTestRemindDialog(this@VipTestEditActivity, result.getString("intervalDay"), result.getInt("isStart") == 1, object : PosTestRemindDialog.PosTestRemindDialogCallBack {
                            override fun confirm(flag: Boolean, day: String) {
                                val params = HashMap<String, String>()
                                params["userId"] = resultBean!!.memberId
                                params["intervalDay"] = day
                                // The flag goes back in the same 1/0 form the query returned.
                                params["isStart"] = if (flag) "1" else "0"
                                HttpManager.savePosTestRemind(params, object : ResultJSONObjectObserver(this@VipTestEditActivity.lifecycle) {
                                    override fun onSuccess(result: JSONObject?) {
                                        ToastUtil.showText(this@VipTestEditActivity, "消息提醒设置成功")
                                    }

                                    override fun onFail(msg: String?) {
                                        ToastUtil.showText(this@VipTestEditActivity, msg)
                                    }
                                })
                            }
                        })
                        postestRemindDialog.showDialog()
                    }
                }

                // A failed query shows no message and opens no dialog.
                override fun onFail(msg: String?) {

                }
            })

        }
    }

    fun submitData(){
        val request = AddNewVipRequestBody()
        request.setName(resultBean!!.name)
        request.setGender(resultBean!!.gender)
        request.setPhone(resultBean!!.phone)
        request.setBirthday(resultBean!!.birthday)
        // Height is held as text, and going through Float first lets a value such as "170.0"
        // become 170.
        request.setHeight(resultBean!!.height.toFloat().toInt())
        request.setWeight(resultBean!!.weight)
        request.setMemberId(resultBean!!.memberId)
        // The bean's own age is sent unchanged, because the age worked out in onClick is used only
        // for the under-16 check.
        request.setAge(resultBean!!.age)

        // The loading indicator is hidden on both the success and the failure path.
        showLoading()
        HttpManager.postUpdateVipInfo(request, object : ResultStringObserver(lifecycle){
            override fun onSuccess(result: String) {
                hideLoading()
                // Registers the submitted bean with ReportPoolFactory. It then opens the activity
                // built by BuildIntentUtils, tagged with FROM_REPORTRESULT_BTN as its FROMTYPE.
                ReportPoolFactory.builder().setAddVipBean(resultBean).create()
                val buildPosActivity = BuildIntentUtils.buildPosActivity()
                buildPosActivity.putExtra(PosTestActivity.FROMTYPE, PosTestActivity.FROM_REPORTRESULT_BTN)
                startActivity(buildPosActivity)
            }

            override fun onFail(msg: String) {
                ToastUtil.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                hideLoading()
            }
        })

    }

    override fun initView(savedInstanceState: Bundle?) {
        view_pos_add_vip.setTitle("确认基础信息")
        view_pos_add_vip.setBackClickListener(this)
        DBManager.getInstance().queryUser()
        // Must come before posBundle is read below, because this call assigns it.
        ARouter.getInstance().inject(this)
        btn_addvip_sure.setOnClickListener(this)
        tv_postest_remind.setOnClickListener(this)
        // Waits for the first layout so the views' top and bottom positions are real, then passes
        // those bounds to scrollView.
        rel_address.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the bounds are passed only once and not on every later
                // layout.
                rel_address.viewTreeObserver.removeGlobalOnLayoutListener(this)
                scrollView.setHeightWeightArea(fl_birth.top, fl_birth.bottom, view_ruler_height.top, view_ruler_height.bottom,
                    view_ruler_weight.top, view_ruler_weight.bottom)
            }
        })
        // Must come before updateUi, which calls pvTime.setDate. resultBean is still null at this
        // point, so the birthday colour branch in showPickerView is skipped.
        showPickerView()
        view_ruler_height.setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String?) {
                // Height is shown and stored as a whole-number string.
                tv_height.text = value!!.toInt().toString()
                if (null != resultBean) {
                    resultBean!!.height = (value.toInt()).toString()
                }
            }
        })

        view_ruler_weight.setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String?) {
                // Weight keeps the ruler's text as given, decimals included.
                tv_weight.text = value!!.toString()
                if (null != resultBean) {
                    resultBean!!.weight = value.toString()
                }
            }
        })
        //用于初始化
        if(posBundle != null){
            // Reads the bean under the key resultBean, and a bundle without it leaves resultBean
            // null.
            resultBean = posBundle!!.getParcelable("resultBean")
        }
        updateUi()
    }

    fun showPickerView() {
        // 时间选择器
        val startDate = Calendar.getInstance()
        // The range starts at the first day of year 1790 and ends at the current time, so no
        // future birthday can be picked. The wheels start at today until updateUi moves them.
        startDate[Calendar.YEAR] = 1790
        startDate[Calendar.MONTH] = 0//从0开始
        startDate[Calendar.DAY_OF_MONTH] = 1

        val selectDate = Calendar.getInstance()

        val endDate = Calendar.getInstance()

        // The six type flags stand for year, month, day, hour, minute and second, so only the date
        // wheels show. The picker is placed inside rel_address.
        val builder = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
        })
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setDate(selectDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDecorView(rel_address)
            .setContentTextSize(20)
            .setDividerColor(CommonUtil.getColorByTheme(this, com.prinero.pos.R.attr.textColor3))//设置分割线颜色
            .setBgColor(CommonUtil.getColorByTheme(this, com.prinero.pos.R.attr.bg1))//设置背景颜色
            .setTextColorCenter(CommonUtil.getColorByTheme(this, com.prinero.pos.R.attr.textColor0))
            .setTextColorOut(CommonUtil.getColorByTheme(this, com.prinero.pos.R.attr.textColor3))
            .setOutSideCancelable(false)

        // Grey centre text marks a birthday that is already known. It only takes effect if
        // resultBean is set before this call.
        if (resultBean != null) {
            if (TextUtils.isEmpty(resultBean!!.birthday)) {
                builder.setTextColorCenter(CommonUtil.getColorByTheme(this, com.prinero.pos.R.attr.textColor0))
            } else {
                builder.setTextColorCenter(Color.parseColor("#999999"))
            }
        }

        pvTime = builder.build()
        pvTime.show()
    }


    fun updateUi() {
        if (null != resultBean) {
            val calendar = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd")
            rel_address.setTouchable(true)
            val dateTemp: String
            // A known birthday is shown and rel_address is made untouchable so it cannot be
            // changed. An empty birthday starts the picker at 1990-01-01 and stays editable.
            if (!TextUtils.isEmpty(resultBean!!.birthday)) {
                dateTemp = resultBean!!.birthday
                rel_address.setTouchable(false)
            }else{
                dateTemp = "1990-01-01"
            }

            val parse = format.parse(dateTemp)
            calendar.setTime(parse)
            pvTime.setDate(calendar)


            when {
                // Genders 0 and 1 share one set of ranges, and 2 gets a lower height range. The
                // ruler arguments match the default, minimum and maximum passed to the clamp
                // calls, plus a step. For any other gender neither branch runs, so the rulers keep
                // earlier parameters and the values are not clamped.
                resultBean!!.gender == 1 || resultBean!!.gender == 0 -> {

                    view_ruler_height.initViewParam(170F, 150f, 190.0F, 1.0f)
                    view_ruler_weight.initViewParam(70F, 20.0f, 500.0F, 0.1f)

                    resultBean!!.height = returnHeight(resultBean!!.height, "170", "150", "190")
                    resultBean!!.weight = returnWeight(resultBean!!.weight, "70", "20", "500")
                }
                resultBean!!.gender == 2 -> {

                    view_ruler_height.initViewParam(160F, 150f, 180.0F, 1.0f)
                    view_ruler_weight.initViewParam(55F, 20.0f, 500.0F, 0.1f)

                    resultBean!!.height = returnHeight(resultBean!!.height, "160", "150", "180")
                    resultBean!!.weight = returnWeight(resultBean!!.weight, "55", "20", "500")
                }
            }
            // Moves both rulers to the bean's values after clamping.
            view_ruler_height.setDefaultValue(resultBean!!.height.toFloat())
            view_ruler_weight.setDefaultValue(resultBean!!.weight.toFloat())
        }
    }

    /**
     * 判断身高是否符合要求并返回符合要求的身高
     */
    fun returnHeight(height: String?, defaultHeight: String, minHeight: String, maxHeight: String): String {
        // Empty or non-positive gives the default, above the maximum gives the maximum, and below
        // the minimum gives the minimum. Otherwise the input is returned unchanged. With
        // 170/150/190, "0" gives "170", "195" gives "190", "140" gives "150" and "175" stays
        // "175". Non-numeric text throws from toFloat.
        if (TextUtils.isEmpty(height) || height!!.toFloat() <= 0) {
            return defaultHeight
        } else if (height.toFloat() > maxHeight.toFloat()) {
            return maxHeight
        } else if (height.toFloat() < minHeight.toFloat()) {
            return minHeight
        }
        return height
    }

    /**
     * 判断体重是否符合要求并返回符合要求的体重
     */
    fun returnWeight(weight: String?, defaultWeight: String, minWeight: String, maxWeight: String): String {
        // Same rules as returnHeight. With 70/20/500, "0.0" gives "70", "612" gives "500", "12.5"
        // gives "20" and "68.3" stays "68.3".
        if (TextUtils.isEmpty(weight) || weight!!.toFloat() <= 0) {
            return defaultWeight
        } else if (weight.toFloat() > maxWeight.toFloat()) {
            return maxWeight
        } else if (weight.toFloat() < minWeight.toFloat()) {
            return minWeight
        }
        return weight
    }
}
