/*
 * Lets the user rate the other party of an order and send that rating. The order arrives as a
 * Parcelable extra, and an EvaluationPresenter supplies the preset phrases shown as tappable tags;
 * tapping a tag appends its phrase to the text field. Confirm hands the EvaluationView's selected
 * position, the typed text and the order to the presenter. When the server accepts, the presenter
 * calls commitSucceed, which returns RESULT_OK to the launching activity so it can refresh its
 * list.
 */
package com.prinero.lotto_module.ui.main.mine.order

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.widget.EvaluationView
import com.prinero.lotto_module.widget.LineWrapContainer
import com.prinero.lotto_module.widget.LineWrapContainerSimple

/**
 * 评价约单人
 */
class EvaluationActivity : MvcBaseActivity(), EvaluationConstract.View {
    /**
     * The presenter binds its network observer to this lifecycle.
     */
    override val mLifecycle: Lifecycle
        get() = lifecycle

    private var orderInfo: OrderProcessBean? = null

    lateinit var presenter: EvaluationPresenter

    companion object {
        /**
         * Launches for a result with REQUEST_CODE so the caller's onActivityResult can recognise a
         * finished evaluation; the order is stored under ORDER_BEAN, which initialData reads back.
         */
        fun toEvaluationActivityForResult(context: Activity, order: OrderProcessBean) {
            val intent = Intent(context, EvaluationActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(ORDER_BEAN, order)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        const val REQUEST_CODE = 202

        const val ORDER_BEAN = "orderBean"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // This must run before the lines below, because presenter is lateinit and its list is read
        // right away.
        initialData()
        findViewById<TextView>(R.id.title_tv).text = "评价约单人"
        val lwc = findViewById<LineWrapContainerSimple>(R.id.lwc)
        lwc.setDatas(presenter.list)
        findViewById<LineWrapContainerSimple>(R.id.lwc).itemClickListener = object : LineWrapContainer.IitemclickListener {
            override fun itemClicked(view: View, position: Int) {
                val item = presenter.list[position]
                // Appends with no separator, so tapping two tags joins both phrases directly, and
                // tapping one tag twice repeats its phrase.
                findViewById<EditText>(R.id.et_evaluation).setText(findViewById<EditText>(R.id.et_evaluation).text.toString() + item.name)
            }
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // orderInfo is null when the launching intent carried no order, and then nothing
                // is sent.
                if (orderInfo == null) {
                    ToastUtil.showText(this@EvaluationActivity, "获取订单信息失败")
                } else {
                    presenter.commitData(findViewById<EvaluationView>(R.id.evaluation_view).currentPosition, findViewById<EditText>(R.id.et_evaluation).text.toString(), orderInfo!!)
                }
            }

        })

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }

    }

    private fun initialData() {
        // The nullable cast turns a missing extra into null, but an extra of another type would
        // still throw ClassCastException.
        orderInfo = intent.extras?.get(ORDER_BEAN) as OrderProcessBean?

        presenter = EvaluationPresenter(this, this)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_evaluation
    }

    /**
     * The presenter calls this only after the server reports success, and the caller then sees
     * RESULT_OK.
     */
    override fun commitSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
