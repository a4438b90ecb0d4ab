/*
 * Intro screen of the nutrient-deficiency test. initView shows the question count from the
 * "subjectCount" extra and wires both buttons to onClick. One button hands a title, a page path
 * and the "programId" extra to WXUtil.shareWxProgram, then records the share through three calls.
 * The other button opens QueryNutritionTestActivity.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class StartNutritionActivity : MvcBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Stores "" rather than a null programId, so the map handed to IntentUtils holds no null
         * value.
         */
        fun startToStartNutritionActivity(context: Context, subjectCount: Int, programId: String?) {
            val hashMap = HashMap<String, Any>()
            hashMap["subjectCount"] = subjectCount
            hashMap["programId"] = if (TextUtils.isEmpty(programId)) "" else programId!!
            IntentUtils().skipAnotherActivity(
                context,
                StartNutritionActivity::class.java,
                hashMap
            )
        }
    }

    override fun onClick(v: View) {
        // Each case compares the clicked view's id with the id of a view looked up at click time,
        // not with a constant.
        when (v.id) {
            findViewById<View>(R.id.tv_send_testcontent).id -> {
                val programId = intent.getStringExtra("programId")
                val wxUtil = WXUtil()
                wxUtil.shareWxProgram(
                    this,
                    "营养素缺乏评测",
                    "",
                    "/pages/index/index?p=nutritionTest",
                    programId!!,
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.lt_share_nutritiont
                    )
                )
                // After the share call, the click is counted, a point is added under
                // SHARE_NUTRIENT_TEST_RESULT and a share log is saved. The log request's success
                // and failure are both ignored.
                IntentUtils().statisticsCount(
                    this,
                    lifecycle,
                    "app_workbench_fshypc"
                )
                AddPointApi.addPoint(
                    "SHARE_NUTRIENT_TEST_RESULT",
                    lifecycle
                )
                HttpManager.saveNutrionShareLog(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {}
                    override fun onFail(msg: String) {}
                })
            }
            findViewById<View>(R.id.tv_query_testcontent).id -> IntentUtils().skipAnotherActivity(
                this,
                QueryNutritionTestActivity::class.java
            )
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_start_nutrition
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.view_nav_startnutrition) as NewStyleNavigationBar).setTitle("营养素缺乏评测")
        (findViewById<View>(R.id.tv_send_testcontent) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.tv_query_testcontent) as TextView).setOnClickListener(this)
        // Defaults to 0 when the extra is absent, so the text then states zero questions.
        val intExtra = intent.getIntExtra("subjectCount", 0)
        (findViewById<View>(R.id.tv_description) as TextView).text =
            "本评测共" + intExtra + "道题目，主要评测10大营养素的缺乏程度情况,并提供均衡膳食建议"
    }
}
