/*
 * Screen where the user enters a reason for cancelling one order, optionally with photos, and
 * submits it. The order arrives as a Parcelable extra set by toOrderCancelReasonActivity. initView
 * builds the presenter and photo picker first, then wires the photo grid, picker and confirm
 * button to the presenter. The presenter drives the screen back through the View callbacks: tips,
 * photo list refreshes, messages, loading state and the success path.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.widget.PickerUserPhotoDialog

class OrderCancelReasonActivity : MvcBaseActivity(), OrderCancelReasonContract.View {

    companion object {

        const val ORDER_BEAN = "orderBean"

        fun toOrderCancelReasonActivity(context: Activity, order: OrderProcessBean) {
            val intent = Intent(context, OrderCancelReasonActivity::class.java)
            val bundle = Bundle()
            // Stored under ORDER_BEAN, whose value matches the literal key initialData reads back.
            bundle.putParcelable(ORDER_BEAN, order)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    lateinit var adapter: OrderCancelReasonAdapter
    lateinit var present: OrderCancelReasonPresent
    lateinit var pickPhotoDialog: PickerUserPhotoDialog

    private var orderInfo: OrderProcessBean? = null


    override fun getLayoutID(): Int {
        return R.layout.lt_activity_order_cancel
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run first: it creates present and pickPhotoDialog, which the lines below read, and
        // reading a lateinit field before assignment throws.
        initialData()

        findViewById<TextView>(R.id.title_tv).text = "取消订单"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        // The adapter starts from the presenter's own photoList, the same list the click handler
        // below measures.
        adapter = OrderCancelReasonAdapter(this, present.photoList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.listener = object : OrderCancelReasonAdapter.OrderCancelReasonListener {
            override fun itemClick(v: View?, pos: Int) {
                // Only a tap on the last cell is acted on. With four entries, tapping position 3
                // shows the three-image limit toast; with three or fewer entries it opens the
                // picker.
                if (pos == present.photoList.size - 1) {
                    if (present.photoList.size > 3) {
                        ToastUtil.showText(this@OrderCancelReasonActivity, "最多只能上传三张图片")
                    } else {
                        pickPhotoDialog.show(supportFragmentManager, "pickPhotoDialog")
                    }
                }
            }

            override fun cancelItem(v: View?, pos: Int) {
                present.cancelPhoto(pos)
            }
        }

        pickPhotoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
            override fun photoSelected(list: List<String>) {
                present.addPhoto(list)
            }
        })

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (findViewById<EditText>(R.id.et_reason).text.toString().isEmpty()) {
                ToastUtil.showText(this, "取消理由不能为空")
                return@setOnClickListener
            }
            // If the order extra was missing (already reported in initialData), confirm does
            // nothing.
            if (orderInfo == null) return@setOnClickListener
            present.commitReason(findViewById<EditText>(R.id.et_reason).text.toString(), orderInfo!!)
        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // Called even when orderInfo is null; the presenter receives the nullable value.
        present.getTips(orderInfo)
    }

    private fun initialData() {
        // A missing or absent extra leaves orderInfo null; after the toast the screen stays open.
        orderInfo = intent.extras?.get("orderBean") as OrderProcessBean?
        if (orderInfo == null) {
            ToastUtil.showText(this, "订单信息有误")
        }
        present = OrderCancelReasonPresent(this, this)
        pickPhotoDialog = PickerUserPhotoDialog()
        pickPhotoDialog.setSelectedPhotoNum(3)
    }


    override fun showTips(optString: String) {
        findViewById<TextView>(R.id.tv_tips).text = optString
    }

    /**
     * Replaces the adapter's list with the one the presenter supplies and rebinds every cell.
     */
    override fun showPhotoList(list: ArrayList<String>) {
        adapter.resetData(list)
    }

    override fun showMsg(msg: String) {
        ToastUtil.showText(this, msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showCommitSucceed() {
        ToastUtil.showText(this, "数据提交成功")
        // RESULT_OK is set before finish so that a caller waiting for a result sees the success.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Hands this activity's lifecycle to the contract's View.
     */
    override val mLifecycler: Lifecycle get() {
        return this.lifecycle
    }

}
