/*
 * Collects a target weight from a scale ruler and a heat type from a radio group, posts both to
 * the heat calculation request, and on success opens the result screen with the parsed reply and
 * closes itself. initView links the ruler to the weight label, and onClick reads the weight back
 * from that label's text, so the label is the only place the chosen weight is held. A failed
 * request only shows a toast and leaves the screen open.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.pos.widget.DecimalScaleRulerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.HeatCaculationResultBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.activity_heat_calculator.*
import org.json.JSONObject

class HeatCalculatorActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.activity_heat_calculator

    override fun initView(savedInstanceState: Bundle?) {

        val title_view = findViewById<NewStyleNavigationBar>(R.id.view_nav_heat_calculator)
        title_view.setTitle("热量摄入计算器")
        title_view.setBackClickListener(this)
        btn_caculator.setOnClickListener(this)
        // The label is filled in by hand because the ruler's listener only writes to it when the
        // value changes, and onClick sends whatever text the label holds.
        tv_weight.text = "50"
        view_ruler_weight.initViewParam(50f, 20f, 500f, 0.1f)
        view_ruler_weight.setValueChangeListener(object :
                DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String?) {
                // Each ruler change overwrites the label, which later becomes the targetWeight
                // field of the request.
                tv_weight.text = value.toString()
            }

        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            btn_caculator.id -> {
                // The checked button in tag_group supplies the heat type through its hint rather
                // than its visible text.
                val radio_btn =
                        findViewById<View>(tag_group.checkedRadioButtonId) as RadioButton
                val map = HashMap<String, String>()
                // userType is always sent as "0" from this screen, whatever the user picks.
                map.put("userType", "0")
                map.put("heatType", radio_btn.hint.toString())
                map.put("targetWeight", tv_weight.text.toString())
                HttpManager.postHeatCaculator(map, object :
                        ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        // The count is recorded on every successful reply, before the null check,
                        // so a reply with no body is still counted.
                        IntentUtils().statisticsCount(
                                this@HeatCalculatorActivity,
                                lifecycle,
                                "app_workbench_rlsrjsq"
                        ) //热量摄入计算器转化率   名称:app_workbench_rlsrjsq
                        result ?: return

                        val heatId = result.optString("heatId")
                        val referenceStandard = result.optString("referenceStandard")
                        // The org.json array is turned back into JSON text so fastjson can parse
                        // it into typed result beans for the next screen.
                        val memberSideHeatVoList =
                                JSONArray.parseArray(
                                        result.optJSONArray("memberSideHeatVoList").toString(),
                                        HeatCaculationResultBean::class.java
                                ) as ArrayList<HeatCaculationResultBean>

                        HeatCaculatorResultActivity.startActivity(
                                this@HeatCalculatorActivity,
                                heatId,
                                referenceStandard,
                                memberSideHeatVoList
                        )
                        // Finishing here means pressing back on the result screen skips the
                        // calculator.
                        finish()

                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(this@HeatCalculatorActivity, msg)
                    }
                })
            }
        }

    }
}
