/*
 * Screen where a user files an appeal against an order passed in the launching Intent. It collects
 * a reason picked from a bottom sheet, a bank account typed into a text field, and photos picked
 * through PickerUserPhotoDialog and shown in a grid. AppealPresent owns the photo list and reports
 * back through showPhotoList, showCustomPhone and showCommitSucceed. The picker sends selected
 * paths to present.addPhoto, and the adapter's remove button sends positions to
 * present.cancelPhoto. initialData must run before the views are wired, because the adapter and
 * the picker listener use present and pickPhotoDialog, which are created there.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppealBottomItemBean
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.widget.PickerUserPhotoDialog

class AppealActivity: MvcBaseActivity() ,View.OnClickListener,AppealContract.View{

    lateinit var llBack:LinearLayout
    lateinit var tvTitle:TextView
    lateinit var clAppealReason:ConstraintLayout
    lateinit var tvAppealReason:TextView
    lateinit var etBankAccount:EditText
    lateinit var btnContactCustomerService:Button
    lateinit var btnCommit:Button
    lateinit var recyclerView:RecyclerView
    lateinit var pickPhotoDialog: PickerUserPhotoDialog
    /**
     * Reason picked in the bottom sheet. It stays null until one is chosen, and commit is refused
     * while it is null.
     */
    private var appealReasonItem: AppealBottomItemBean?=null
    lateinit var bottomDialog: AppealBottomSheetFragment
    lateinit var present: AppealPresent
    lateinit var adapter: AppealAdapter
    companion object {

        /**
         * Extras key under which toAppealActivity stores the order and initialData reads it back.
         */
        const val ORDER_BEAN = "orderBean"
        /**
         * Packs the order as a Parcelable extra and starts this screen from the given activity.
         */
        fun toAppealActivity(context: Activity,order: OrderProcessBean) {
            val i = Intent(context, AppealActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(ORDER_BEAN, order)
            i.putExtras(bundle)
            context.startActivity(i)
        }
    }

    /**
     * Order to appeal. It is null when the Intent carried nothing under ORDER_BEAN, and that
     * blocks commit.
     */
    private var orderInfo : OrderProcessBean?= null
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must come first: the adapter below is built on present.photoList, and the picker
        // listener is set on pickPhotoDialog, both of which are created there.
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
        // Three columns, so each row holds three photo tiles.
        recyclerView.layoutManager = GridLayoutManager(this,3)
        adapter = AppealAdapter(this,present.photoList)
        recyclerView.adapter = adapter
        adapter.listener = object :AppealAdapter.AppealItemListener{
            override fun itemClick(v: View, pos: Int) {
                // Only the last tile reacts. With 4 entries in the list a toast is shown; with 3
                // or fewer the picker opens.
                if (pos== present.photoList.size-1) {
                    if (present.photoList.size>3) {
                        ToastUtil.showText(this@AppealActivity,"最多只能上传三张图片")
                    } else {
                        pickPhotoDialog.show(supportFragmentManager,"pickPhotoDialog")
                    }

                }
            }

            override fun cancelItem(v: View, pos: Int) {
                present.cancelPhoto(pos)
            }

        }
        pickPhotoDialog.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
            override fun photoSelected(list: List<String>) {
                present.addPhoto(list)
            }
        })

        llBack.setOnClickListener(this)
        clAppealReason.setOnClickListener(this)
        btnContactCustomerService.setOnClickListener(this)
        btnCommit.setOnClickListener(this)
    }

    private fun initialData() {


        // The nullable cast gives null, not an exception, when the extra is absent.
        orderInfo= intent.extras?.get(ORDER_BEAN) as OrderProcessBean?

        present = AppealPresent(this, this)

        pickPhotoDialog = PickerUserPhotoDialog()
        pickPhotoDialog.setSelectedPhotoNum(3)

        bottomDialog = AppealBottomSheetFragment()
        // Choosing an item stores it for commit and shows its desc in the reason row. This runs
        // only on a user tap, after initView has bound tvAppealReason.
        bottomDialog.listener = (object:AppealBottomSheetFragment.BottomSheetListener{
            override fun itemClick(item: AppealBottomItemBean) {
                appealReasonItem = item
                tvAppealReason.text = item.desc
            }

        })
    }

    /**
     * Presenter callback that swaps the adapter's list and redraws the grid.
     */
    override fun showPhotoList(list: ArrayList<String>) {
        adapter.resetData(list)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_appeal
    }

    override fun showCustomPhone(result: String?) {
        // A null or empty number from the presenter stops here with a toast, and no permission
        // prompt is shown.
        if (result==null||result==""){
            ToastUtil.showText(this,"获取客服电话失败")
            return
        }
        // Asks for CALL_PHONE at call time. The number is dialled only if the user grants it;
        // otherwise a toast points to the system settings.
        RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe(object : io.reactivex.functions.Consumer<Boolean>{
            override fun accept(b: Boolean) {
                if (b){
                    CommonUtil.callPhone(this@AppealActivity,result)
                }else{
                    ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                }

            }

        })
    }

    /**
     * Exposes the activity's own Lifecycle through the contract's View.
     */
    override val mLifecycler: Lifecycle
        get() = lifecycle

    override fun showCommitSucceed() {
        // Sets RESULT_OK before finishing so that a caller that started this screen for a result
        // can react.
        setResult(RESULT_OK)
        finish()
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ll_back-> finish()
            R.id.cl_appeal_reason-> {
                bottomDialog.show(supportFragmentManager,"bottomDialog")
            }
            R.id.btn_contact_customer_service->{
                present.getCustomService()
            }
            R.id.btn_commit->{
                // Checks run in order, reason first and then order. The bank account text is sent
                // as typed, even when it is empty.
                if (appealReasonItem==null){
                    ToastUtil.showText(this,"请填写申诉理由")
                    return
                }
                if (orderInfo==null){
                    ToastUtil.showText(this,"订单信息获取失败")
                    return
                }
                present.commitAppeal(orderInfo!!,appealReasonItem!!,etBankAccount.text.toString())
            }
        }
    }

}
