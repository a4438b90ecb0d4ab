/*
 * Runs the appeal form for one order. The order arrives as a Parcelable extra, a bottom sheet
 * supplies the reason, and a three-column grid shows attached photos. AppealPresent owns the photo
 * list and does the submission. The activity checks the input, passes clicks on to the presenter,
 * and responds to its callbacks: showPhotoList, showCustomPhone and showCommitSucceed. initialData
 * must run before the views are wired, because the adapter and the picker listener use the
 * presenter and dialog it creates.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppealBottomItemBean
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.widget.PickerUserPhotoDialog

import java.util.ArrayList

class AppealActivity : MvcBaseActivity(), View.OnClickListener, AppealContract.View {

    lateinit var llBack: LinearLayout
    lateinit var tvTitle: TextView
    lateinit var clAppealReason: ConstraintLayout
    lateinit var tvAppealReason: TextView
    lateinit var etBankAccount: EditText
    lateinit var btnContactCustomerService: Button
    lateinit var btnCommit: Button
    lateinit var recyclerView: RecyclerView
    lateinit var bottomDialog: AppealBottomSheetFragment
    /**
     * Stays null until a reason is picked in the bottom sheet, and commit refuses to proceed while
     * it is null.
     */
    private var appealReasonItem: AppealBottomItemBean? = null
    private var orderInfo: OrderProcessBean? = null
    lateinit var present: AppealPresent
    lateinit var adapter: AppealAdapter

    lateinit var pickPhotoDialog: PickerUserPhotoDialog

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initialData()

        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.title_tv)
        tvTitle.text = "申诉"
        clAppealReason = findViewById(R.id.cl_appeal_reason)
        tvAppealReason = findViewById(R.id.tv_appeal_reason)
        etBankAccount = findViewById(R.id.et_bank_account)
        btnContactCustomerService = findViewById(R.id.btn_contact_customer_service)
        btnCommit = findViewById(R.id.btn_commit)
        recyclerView = findViewById(R.id.recycler_view)

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The adapter starts with the presenter's list, and later updates arrive as whole lists
        // through showPhotoList.
        adapter = AppealAdapter(this, present.photoList)
        recyclerView.adapter = adapter
        adapter.listener = object : AppealAdapter.AppealItemListener {
            override fun itemClick(v: View, pos: Int) {
                // Only a tap on the last cell is handled, as the add slot; taps on other photo
                // cells do nothing here.
                if (pos == present.photoList.size - 1) {
                    // A list of four or more entries shows the limit message, while three or fewer
                    // opens the picker.
                    if (present.photoList.size > 3) {
                        ToastUtil.showText(this@AppealActivity, "最多只能上传三张图片")
                    } else {
                        pickPhotoDialog.show(supportFragmentManager, "pickPhotoDialog")
                    }
                }
            }

            override fun cancelItem(v: View, pos: Int) {
               // The grid is not touched here; it redraws only when showPhotoList delivers a new
               // list.
               present.cancelPhoto(pos)
            }
        }

        pickPhotoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto{
            override fun photoSelected(list: MutableList<String>) {
                // Picked paths go to the presenter, not straight into the adapter.
                present.addPhoto(list)
            }
        })

        llBack.setOnClickListener(this)
        clAppealReason.setOnClickListener(this)
        btnContactCustomerService.setOnClickListener(this)
        btnCommit.setOnClickListener(this)
    }

    private fun initialData() {
        // The nullable cast gives null when the extra is missing, and a value of another type
        // would throw ClassCastException.
        orderInfo = intent.extras?.get(ORDER_BEAN) as OrderProcessBean?
        present = AppealPresent(this, this)
        pickPhotoDialog = PickerUserPhotoDialog()
        // Caps each picker session at three selections, matching the grid's limit message.
        pickPhotoDialog.setSelectedPhotoNum(3)

        bottomDialog = AppealBottomSheetFragment()
        // The callback can only fire after the sheet is shown, which happens after initView has
        // assigned tvAppealReason.
        bottomDialog.listener = object : AppealBottomSheetFragment.BottomSheetListener {
            override fun itemClick(item: AppealBottomItemBean) {
                appealReasonItem = item
                tvAppealReason.text = item.desc
            }
        }
    }

    override fun showPhotoList(list: ArrayList<String>) {
        adapter.resetData(list)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_appeal
    }

    override fun showCustomPhone(result: String?) {
        // A null or empty number ends with an error toast and never prompts for permission.
        if (result.isNullOrEmpty()) {
            ToastUtil.showText(this, "获取客服电话失败")
            return
        }
        // Dialing needs the runtime CALL_PHONE grant; if it is denied, a toast points the user to
        // system settings instead.
        RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe {
            if (it) {
                CommonUtil.callPhone(this, result)
            } else {
                ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
            }
        }
    }

    override fun showCommitSucceed() {
        // Reports RESULT_OK to the starting activity before closing.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override val mLifecycler: Lifecycle get() {
        return lifecycle
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.cl_appeal_reason -> {
                //申诉理由
                bottomDialog.show(supportFragmentManager, "bottomDialog")
            }
            R.id.btn_contact_customer_service -> {
                present.getCustomService()
            }
            R.id.btn_commit -> {

                // The reason is checked first, then the order, and either gap shows a toast and
                // returns without calling the presenter. The bank account text is passed as typed,
                // so an empty value is allowed at this layer.
                if (appealReasonItem == null) {
                    ToastUtil.showText(this, "请填写申诉理由")
                    return
                }
                if (orderInfo == null) {
                    ToastUtil.showText(this, "订单信息获取失败")
                    return
                }
                present.commitAppeal(orderInfo!!, appealReasonItem!!, etBankAccount.text.toString())
            }
        }
    }

    companion object {
        const val ORDER_BEAN = "orderBean"
        /**
         * Stores the order under ORDER_BEAN, the same key initialData reads back, and starts the
         * activity with a plain startActivity.
         */
        fun toAppealActivity(context: Activity, order: OrderProcessBean) {
            val intent = Intent(context, AppealActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(ORDER_BEAN, order)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
