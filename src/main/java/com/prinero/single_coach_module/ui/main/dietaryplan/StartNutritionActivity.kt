package com.prinero.single_coach_module.ui.main.dietaryplan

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 * 开始营养素缺乏测评
 */
class StartNutritionActivity : MvcBaseActivity(), View.OnClickListener {


    /**
     * Matches the clicked view by the id of each looked-up TextView, which is the same as its
     * resource id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.tv_send_testcontent).id -> {//分享
                // The value may be an empty string, because startToStartNutritionActivity stores
                // "" when no programId is given.
                val programId = intent.getStringExtra("programId")
                WXUtil().shareWxProgram(this, "营养素缺乏评测", "", "/pages/index/index?p=nutritionTest", programId, BitmapFactory.decodeResource(resources, R.mipmap.share_nutritiont))
                IntentUtils().statisticsCount(this, lifecycle, "app_workbench_fshypc")
                AddPointApi.addPoint("SHARE_NUTRIENT_TEST_RESULT", lifecycle)
                // The share log is sent without waiting, and both its success and its failure are
                // ignored, so a failed log does not affect the share.
                HttpManager.saveNutrionShareLog(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {}

                    override fun onFail(msg: String) {}
                })
            }
            findViewById<TextView>(R.id.tv_query_testcontent).id -> {//查询
                // Opens the questionnaire without any extras; that activity loads its questions by
                // itself.
                IntentUtils().skipAnotherActivity(this, QueryNutritionTestActivity::class.java)
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_start_nutrition
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_startnutrition).setTitle("营养素缺乏评测")
        findViewById<TextView>(R.id.tv_send_testcontent).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_query_testcontent).setOnClickListener(this)
        // With no extra present, the count defaults to 0 and the description then reports zero
        // questions.
        val subjectCount = intent.getIntExtra("subjectCount", 0)
        findViewById<TextView>(R.id.tv_description).text = "本评测共${subjectCount}道题目，主要评测10大营养素的缺乏程度情况,并提供均衡膳食建议"
    }

    companion object {
        /**
         * Entry point that packs the question count and the program id into the intent extras that
         * initView and onClick read.
         */
        fun startToStartNutritionActivity(context: Context, subjectCount: Int, programId: String?) {
            val map = HashMap<String, Any>()
            map["subjectCount"] = subjectCount
            // A null or empty programId is stored as "", so the share branch never reads a missing
            // extra.
            map["programId"] = if (TextUtils.isEmpty(programId)) "" else programId!!
            IntentUtils().skipAnotherActivity(context, StartNutritionActivity::class.java, map)
        }
    }
}
