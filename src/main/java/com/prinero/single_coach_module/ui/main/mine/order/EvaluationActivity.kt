/*
 * Lets the user rate an order and send a text review. The order arrives as a parcelable extra
 * through the companion launcher, and initView reads it and builds the presenter before any view
 * is bound. Tapping a tag in the strip appends that tag's text to the review box. Confirm passes
 * the rating position, the text and the order to the presenter, whose success callback
 * commitSucceed returns RESULT_OK to the caller.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.widget.EvaluationView
import com.prinero.single_coach_module.widget.LineWrapContainer
import com.prinero.single_coach_module.widget.LineWrapContainerSimple

class EvaluationActivity : MvcBaseActivity(), EvaluationConstract.View {
    private var orderInfo: OrderProcessBean? = null
    lateinit var presenter: EvaluationPresenter

    override fun getLayoutID(): Int = R.layout.activity_evaluation

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the tag strip is filled, because presenter is lateinit and
        // presenter.list is read just below.
        initialData()

        findViewById<TextView>(R.id.title_tv).text = "评价约单人"
        findViewById<LineWrapContainerSimple>(R.id.lwc).setDatas(presenter.list)
        findViewById<LineWrapContainerSimple>(R.id.lwc).itemClickListener = object : LineWrapContainer.IitemclickListener {
            override fun itemClicked(view: View?, position: Int) {
                val enItem = presenter.list[position]
                // Appends the tapped tag straight after the current text with no separator, so
                // existing text "好" plus the tag "非常守时" becomes "好非常守时".
                findViewById<EditText>(R.id.et_evaluation).setText("${findViewById<EditText>(R.id.et_evaluation).text}${enItem.name}")
            }
        }

        //提交评价
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (orderInfo == null) {
                ToastUtil.showText(this@EvaluationActivity, "获取订单信息失败")
                return@setOnClickListener
            }

            // The rating widget's selected position is sent as the review type with no mapping.
            val type = findViewById<EvaluationView>(R.id.evaluation_view).currentPosition
            presenter.commitData(type, findViewById<EditText>(R.id.et_evaluation).text.toString(), orderInfo!!)
        }

        //返回上一页
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun commitSucceed() {
        // The caller checks RESULT_OK together with REQUEST_CODE before refreshing its completed
        // list.
        setResult(RESULT_OK)
        finish()
    }

    private fun initialData() {
        //获取约单上传的数据
        orderInfo = intent.extras?.get("orderBean") as OrderProcessBean?

        presenter = EvaluationPresenter(this, this)
    }

    companion object {
        const val ORDER_BEAN = "orderBean"
        const val REQUEST_CODE = 202

        fun toEvaluationActivityForResult(context: Activity, order: OrderProcessBean) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtras(Bundle().apply { putParcelable(ORDER_BEAN, order) })
            context.startActivityForResult(intent, REQUEST_CODE)
        }

    }
}
