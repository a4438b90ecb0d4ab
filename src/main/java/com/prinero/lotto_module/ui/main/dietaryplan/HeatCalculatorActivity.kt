/*
 * Lets the user pick a target weight on a ruler and a heat type from a radio group, posts both to
 * the heat calculation endpoint, and opens the result screen with the returned data. initView sets
 * up the navigation bar, the calculate button and the ruler, and mirrors every ruler value change
 * into the weight text view. onClick later reads the weight from that text view, not from the
 * ruler. On success the screen starts the result activity and finishes; on failure it only shows a
 * toast.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.HeatCaculationResultBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.pos.widget.DecimalScaleRulerView

import org.json.JSONObject

class HeatCalculatorActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_heat_calculator
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_heat_calculator).run {
            setTitle("热量摄入计算器")
            setBackClickListener(this@HeatCalculatorActivity)
        }
        findViewById<TextView>(R.id.btn_caculator).setOnClickListener(this)
        // This must match the ruler's starting value set below, since the request reads the weight
        // from this text view.
        findViewById<TextView>(R.id.tv_weight).text = "50"
        findViewById<DecimalScaleRulerView>(R.id.view_ruler_weight).initViewParam(50f, 20f, 500f, 0.1f)
        findViewById<DecimalScaleRulerView>(R.id.view_ruler_weight).setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String?) {
                findViewById<TextView>(R.id.tv_weight).text = value.toString()
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            // The button id is looked up at click time and compared with the clicked view's id;
            // any other id matches no branch and does nothing.
            findViewById<TextView>(R.id.btn_caculator).id -> {
                val radioGroup = findViewById<RadioGroup>(R.id.tag_group)
                val radioButton = findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                val map = HashMap<String, String>()
                map["userType"] = "0"
                // The heat type sent is the checked button's hint, not its visible label.
                map["heatType"] = radioButton.hint.toString()
                // The ruler's last reported value as text, for example "50" if the ruler was never
                // moved.
                map["targetWeight"] = findViewById<TextView>(R.id.tv_weight).text.toString()
                HttpManager.postHeatCaculator(map, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        // The statistics call runs on every successful response, before the null
                        // check on the result.
                        IntentUtils().statisticsCount(this@HeatCalculatorActivity, this@HeatCalculatorActivity.lifecycle, "app_workbench_rlsrjsq")
                        result?.let {
                            val heatId = it.optString("heatId")
                            val referenceStandard = it.optString("referenceStandard")
                            // The JSON array is turned back into a string so fastjson can parse it
                            // into HeatCaculationResultBean objects.
                            val memberSideHeatVoList = JSONArray.parseArray(it.optJSONArray("memberSideHeatVoList").toString(), HeatCaculationResultBean::class.java)
                            HeatCaculatorResultActivity.startActivity(this@HeatCalculatorActivity, heatId, referenceStandard, memberSideHeatVoList as ArrayList<HeatCaculationResultBean>)
                            // Finishing removes the calculator from the back stack, so going back
                            // from the result screen skips it.
                            finish()
                        }
                    }

                    override fun onFail(msg: String) {
                        // The user stays on this screen and can press calculate again.
                        ToastUtil.showText(this@HeatCalculatorActivity, msg)
                    }
                })
            }
        }
    }
}
