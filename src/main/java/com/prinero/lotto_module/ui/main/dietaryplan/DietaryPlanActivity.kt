/*
 * Presents the dietary plan menu with two entries and sends each tap to the next screen. Tapping
 * the calculator entry first asks the server for the user's heat calculation. A response with a
 * non-null heatId opens HeatCaculatorResultActivity with that id, the reference standard and the
 * per-meal list; a response without one opens the calculator itself. Tapping the nutrition entry
 * opens the nutrition screen directly, with no request.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.HeatCaculationResultBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import org.json.JSONObject

class DietaryPlanActivity : MvcBaseActivity(), View.OnClickListener{

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_dietary_plan
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_dietaryplan).setTitle("饮食方案")
        findViewById<LinearLayout>(R.id.lin_calculator).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_nutrition).setOnClickListener(this)
    }

    /**
     * Both entries share this listener, which initView registers, and the tapped entry is told
     * apart by its view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            findViewById<LinearLayout>(R.id.lin_calculator).id -> {
                HttpManager.getHeatCaculatorResult(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        // A null result opens nothing, so the tap has no visible effect.
                        result?.let {
                            // isNull is true both when heatId is absent and when it is JSON null,
                            // and either case sends the user to the calculator instead of the
                            // result screen.
                            if (!it.isNull("heatId")) {
                                val heatId = it.optString("heatId")
                                val referenceStandard = it.optString("referenceStandard")
                                // The org.json array is turned back into text and re-parsed by
                                // fastjson into typed beans, one per entry of
                                // memberSideHeatVoList.
                                val heatCaculationResult =
                                    JSONArray.parseArray(
                                        it.optJSONArray("memberSideHeatVoList").toString(),
                                        HeatCaculationResultBean::class.java
                                    )
                                HeatCaculatorResultActivity.startActivity(
                                    this@DietaryPlanActivity,
                                    heatId,
                                    referenceStandard,
                                    heatCaculationResult as ArrayList<HeatCaculationResultBean>
                                )
                            } else {
                                val intent = LottoBuildIntentUtils.heatCalculator(this@DietaryPlanActivity)
                                this@DietaryPlanActivity.startActivity(intent)
                            }
                        }
                    }

                    override fun onFail(msg: String) {

                    }

                })
            }
            findViewById<LinearLayout>(R.id.lin_nutrition).id -> {
                startActivity(LottoBuildIntentUtils.nutrition(this))
            }
        }
    }

}
