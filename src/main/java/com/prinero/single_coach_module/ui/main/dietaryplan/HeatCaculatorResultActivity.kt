/*
 * Shows the outcome of the calorie calculator. startActivity packs an id, the reference text and a
 * Parcelable list of result rows into the intent. initView reads the text and the rows back and
 * gives the rows to a HeatCaculationQuestionAdapter. The recalculate button opens the calculator
 * and finishes this screen, so the old result does not stay on the back stack.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.HeatCaculationResultBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

/**
 * Result of the calorie calculator: the reference standard, the day's pie chart and one row per
 * meal. "重新计算" opens the calculator again.
 */
class HeatCaculatorResultActivity : MvcBaseActivity() {

    companion object {
        const val ARG_HEAT_ID = "heatId"
        const val ARG_REFERENCE_STANDARD = "referenceStandard"
        const val ARG_RESULT_LIST = "resultList"

        fun startActivity(
            context: Context,
            heatId: String?,
            referenceStandard: String?,
            resultList: ArrayList<HeatCaculationResultBean>
        ) {
            val intent = Intent(context, HeatCaculatorResultActivity::class.java)
            intent.putExtra(ARG_HEAT_ID, heatId)
            intent.putExtra(ARG_REFERENCE_STANDARD, referenceStandard)
            // The beans travel as a Parcelable list, and this key is the one initView reads them
            // back with.
            intent.putParcelableArrayListExtra(ARG_RESULT_LIST, resultList)
            context.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_heat_caculator_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_heat_result).run {
            setTitle("热量摄入计算结果")
            setBackClickListener(this@HeatCaculatorResultActivity)
        }
        // A missing extra gives null, which leaves the text view empty.
        findViewById<TextView>(R.id.tv_reference_standard).text =
            intent.getStringExtra(ARG_REFERENCE_STANDARD)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = HeatCaculationQuestionAdapter()
        recyclerView.adapter = adapter
        // updateData is skipped when the intent carries no list.
        intent.getParcelableArrayListExtra<HeatCaculationResultBean>(ARG_RESULT_LIST)?.let {
            adapter.updateData(it)
        }

        findViewById<TextView>(R.id.btn_recalculate).setOnClickListener {
            startActivity(SingleBuildIntentUtils.heatCalculator(this))
            // Finishing after the start means back from the calculator does not return to this
            // stale result.
            finish()
        }
    }
}
