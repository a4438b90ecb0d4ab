/*
 * Shows the dietary plan menu with two entries. The calculator entry asks the server for a saved
 * heat calculation. If one exists, it opens the result screen with the parsed per-meal list. If
 * not, it opens the calculator itself. The nutrition entry opens its screen directly, with no
 * request.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.HeatCaculationResultBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import org.json.JSONObject

//饮食计划:营养成分加热量计算器
class DietaryPlanActivity : MvcBaseActivity(), View.OnClickListener {


    override fun getLayoutID(): Int {
        return R.layout.activity_dietary_plan
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationbar = findViewById<NewStyleNavigationBar>(R.id.view_nav_dietaryplan)
        navigationbar.setTitle("饮食方案")
        findViewById<LinearLayout>(R.id.lin_calculator).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_nutrition).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch matches against a view id looked up at click time. Both layouts got this
            // activity as their listener in initView, so only these two ids reach this method.
            findViewById<LinearLayout>(R.id.lin_calculator).id -> {
                HttpManager.getHeatCaculatorResult(object :
                    ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        // A null result does nothing. A result whose heatId is absent or JSON null
                        // counts as no saved calculation and routes to the calculator instead of
                        // the result screen.
                        if (result != null) {
                            //     heatId	计算器记录标志	Int
                            //     referenceStandard	参考标准	String
                            //     memberSideHeatVoList热量计算器结果页面按照分时评鉴结果展示
                            if (!result.isNull("heatId")){
                                val heatId = result.optString("heatId")
                                val referenceStandard = result.optString("referenceStandard")
                                // The array is turned back into text and parsed again with
                                // fastjson, which maps each element onto HeatCaculationResultBean
                                // fields by name.
                                val memberSideHeatVoList = JSONArray.parseArray(
                                    result.optJSONArray("memberSideHeatVoList").toString(),
                                    HeatCaculationResultBean::class.java
                                )
                                HeatCaculatorResultActivity.startActivity(
                                    this@DietaryPlanActivity,
                                    heatId,
                                    referenceStandard,
                                    memberSideHeatVoList as ArrayList<HeatCaculationResultBean>
                                )
                            }else{
                                startActivity(SingleBuildIntentUtils.heatCalculator(this@DietaryPlanActivity))
                            }
                        }
                    }

                    // A failed request is ignored, so a tap on the calculator entry then opens no
                    // screen at all.
                    override fun onFail(msg: String) {}
                })
            }
            findViewById<LinearLayout>(R.id.lin_nutrition).id -> {
                startActivity(SingleBuildIntentUtils.nutrition(this))
            }

        }
    }
}
