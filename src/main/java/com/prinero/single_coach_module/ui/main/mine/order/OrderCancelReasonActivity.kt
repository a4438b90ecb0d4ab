/*
 * Runs the cancel-order screen. It reads the order from the intent extras, shows tips fetched by
 * the presenter, lets the user attach photos in a three-column grid, and submits a typed reason.
 * The presenter owns photoList. The adapter shows it, and the presenter drives the screen back
 * through the View methods: showTips, showPhotoList, showLoadingDialog, showMsg and
 * showCommitSucceed. initialData has to run before the adapter or dialog listener is set up,
 * because it creates the lateinit presenter and dialog.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.widget.PickerUserPhotoDialog

class OrderCancelReasonActivity : MvcBaseActivity(), OrderCancelReasonContract.View {

    companion object {
        /**
         * initialData reads the order under this key. The launcher writes the same value as a
         * literal string.
         */
        const val ORDER_BEAN: String = "orderBean"

        fun toOrderCancelReasonActivity(context: Activity, order: OrderProcessBean) {
            val intent = Intent(context, OrderCancelReasonActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("orderBean", order)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    lateinit var present: OrderCancelReasonPresent

    /**
     * This stays null when the extras are missing. The screen still opens, but confirm then
     * submits nothing.
     */
    private var orderInfo: OrderProcessBean? = null

    lateinit var adapter: OrderCancelReasonAdapter

    lateinit var pickPhotoDialog: PickerUserPhotoDialog

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initialData()
        findViewById<TextView>(R.id.title_tv).text = "取消订单"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        // At first the adapter holds the presenter's own photoList reference.
        adapter = OrderCancelReasonAdapter(this, present.photoList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object : OrderCancelReasonAdapter.OrderCancelReasonListener {
            override fun itemClick(v: View, pos: Int) {
                // Only the last position responds to a tap. If photoList holds more than 3
                // entries, a limit toast appears; with 3 or fewer, the picker opens.
                if (pos == present.photoList.size - 1) {
                    if (present.photoList.size > 3) {
                        ToastUtil.showText(this@OrderCancelReasonActivity, "最多只能上传三张图片")
                    } else {
                        pickPhotoDialog.show(supportFragmentManager, "pickPhotoDialog")
                    }
                }
            }

            override fun cancelItem(v: View, pos: Int) {
                present.cancelPhoto(pos)
            }
        }

        pickPhotoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
            override fun photoSelected(list: MutableList<String>?) {
                list!!

                // The selected paths go to the presenter, which owns the photo list.
                present.addPhoto(list)
            }
        })

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Only an empty reason is blocked here. Whitespace-only text passes.
            if (findViewById<EditText>(R.id.et_reason).text.toString().isEmpty()) {
                ToastUtil.showText(this, "取消理由不能为空")
                return@setOnClickListener
            }

            //提交
            orderInfo?.let {
                present.commitReason(findViewById<EditText>(R.id.et_reason).text.toString(), it)
            }
        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }

        // Tips are requested even when orderInfo is null, so null is passed through to the
        // presenter.
        present.getTips(orderInfo)
    }

    private fun initialData() {
        val bundle = intent.extras
        // The cast is to a nullable type, so missing extras give null instead of an exception. The
        // toast only warns and does not close the screen.
        orderInfo = bundle?.get(ORDER_BEAN) as OrderProcessBean?
        if (orderInfo == null) {
            ToastUtil.showText(this, "订单信息有误")
        }

        present = OrderCancelReasonPresent(this, this)

        pickPhotoDialog = PickerUserPhotoDialog()
        // Each pick from the dialog is capped at 3 photos.
        pickPhotoDialog.setSelectedPhotoNum(3)
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_order_cancel
    }

    override fun showTips(optString: String) {
        findViewById<TextView>(R.id.tv_tips).text = optString
    }

    override fun showMsg(msg: String) {
        ToastUtil.showText(this, msg)
    }

    override fun showPhotoList(list: java.util.ArrayList<String>) {
        adapter.resetData(list)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showCommitSucceed() {
        ToastUtil.showText(this, "数据提交成功")
        // Sets RESULT_OK before finishing, so a caller that started this screen for a result
        // receives OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Hands the activity's lifecycle to the contract.
     */
    override val mLifecycler: Lifecycle
        get() = lifecycle
}
