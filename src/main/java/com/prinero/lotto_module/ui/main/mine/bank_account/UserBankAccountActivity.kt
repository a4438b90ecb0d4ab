/*
 * Shows and edits the user's bank account details and two ID card images, handing every change to
 * UserBankAccountPresenter and drawing whatever the presenter sends back. Setup creates the
 * presenter, binds the views and wires the list adapter and image taps to presenter calls, then
 * asks for the saved account. Choosing a bank depends on presenter.bankList: if it is empty the
 * list is fetched first, and the presenter then calls showBankList, which opens the picker. Picked
 * images and typed text go into the presenter's state until confirmData sends them.
 */
package com.prinero.lotto_module.ui.main.mine.bank_account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.BankBean
import com.prinero.lotto_module.bean.UserBankAccountBean
import com.prinero.lotto_module.widget.PickerUserPhotoDialog

class UserBankAccountActivity : MvcBaseActivity(),UserBankAccountContract.View {
    companion object {
        /**
         * Takes no extras, so the screen always reloads the account from the presenter rather than
         * from its caller.
         */
        fun toUserBankAccountActivity(activity: Activity) {
            activity.startActivity(Intent(activity, UserBankAccountActivity::class.java))
        }
    }


    /**
     * 中心标题
     */
    lateinit var tvTitle: TextView
    /**
     * 返回按钮
     */
    lateinit var btnBack: LinearLayout
    lateinit var tvRightText: TextView
    lateinit var rightRegion: LinearLayout

    lateinit var presenter: UserBankAccountPresenter

    lateinit var recyclerView: RecyclerView

    lateinit var adapter: UserBankAccountAdapter

    lateinit var ivIdCard1: ImageView

    lateinit var ivIdCard2: ImageView

    lateinit var btnConfirm: Button

    /**
     * Shared by every Glide load here, so a missing or failed image falls back to the same
     * placeholder.
     */
    private var requestOptions = RequestOptions()
        .placeholder(R.mipmap.placeholder)
        .error(R.mipmap.placeholder)


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Must come first: the listeners and the getUserBankInfo call at the end all use the
        // lateinit presenter.
        initialData()
        //--- 通用标题栏 ---
        btnBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.title_tv)
        tvRightText = findViewById(R.id.right_tv)
        rightRegion = findViewById(R.id.ll_right_click_area)

        tvTitle.text = "银行账户"

        //--- 本Activity ---
        recyclerView = findViewById(R.id.recycler_view)
        ivIdCard1 = findViewById(R.id.iv_id_card_1)
        ivIdCard2 = findViewById(R.id.iv_id_card_2)
        btnConfirm = findViewById(R.id.btn_confirm)

        recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // Starts empty; rows come only from showUserInfo via resetData.
        adapter  = UserBankAccountAdapter(this, ArrayList())
        recyclerView.adapter = adapter

       adapter.listener = object : UserBankAccountAdapter.BankAccountListener{
            // Passes each text change with its row position, so the presenter can match the text
            // to the right field.
            override fun editWatch(s: String?, pos: Int) {
                presenter.updateResult(s, pos)
            }

            override fun itemClick(v: View, pos: Int) {
                // The first tap on an empty list only starts a fetch, and the picker opens later
                // through showBankList.
                if(presenter.bankList.isEmpty()){
                    presenter.getBankList_2()
                }else{
                    showBankBottomSheet()
                }
            }
        }
        //点击确认
        btnConfirm.setOnClickListener {
            presenter.confirmData()
        }
        ivIdCard1.setOnClickListener {
            // A new dialog is created on each tap; the distinct tags keep the two card pickers
            // apart in the fragment manager.
            var mPickerUserPhotoDialog = PickerUserPhotoDialog()
            mPickerUserPhotoDialog.show(supportFragmentManager, "PickerUserPhotoDialog1")
            mPickerUserPhotoDialog.setPhotoListener { mutableList ->
                if(mutableList.isNotEmpty()){
                    Glide.with(this)
                        .load(SharePreferenceUtil.getImageUrl() + mutableList[0])
                        .apply(requestOptions)
                        .into(ivIdCard1)
                    presenter.resultBean.idcard1 = mutableList[0]
                }
            }
        }
        ivIdCard2.setOnClickListener {
            var mPickerUserPhotoDialog = PickerUserPhotoDialog()
            mPickerUserPhotoDialog.show(supportFragmentManager, "PickerUserPhotoDialog2")
            mPickerUserPhotoDialog.setPhotoListener { mutableList ->
                if(mutableList.isNotEmpty()){
                    Glide.with(this)
                        .load(SharePreferenceUtil.getImageUrl() + mutableList[0])
                        .apply(requestOptions)
                        .into(ivIdCard2)
                    presenter.resultBean.idcard2 = mutableList[0]
                }
            }
        }

        presenter.getUserBankInfo()
    }

    /**
     * 选择银行 底部弹框
     */
    private fun showBankBottomSheet(){
        // Picker rows are indexed by the same position as presenter.bankList, so the mapped string
        // list must keep bankList's order and length.
        val bankStringList = presenter.mapBankList2StringList(presenter.bankList)

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = bankStringList[options1]
            //更新
            presenter.updateOpenBankResult(tx, presenter.bankList[options1].id)
        }).setLineSpacingMultiplier(2f)
            .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2)).build<String?>()

        pvOptions.setNPicker(bankStringList, null, null)
        // Always starts on the first bank, not on the one already saved.
        pvOptions.setSelectOptions(0)
        pvOptions.show()
    }

    private  fun initialData(){
        presenter = UserBankAccountPresenter(this,this)
    }

    override val mLifeCycle: Lifecycle get() {
       return getLifecycle()
    }

    override fun showErrorMessage(msg: String) {
        ToastUtil.showText(this,msg)
    }

    override fun showLoadingDialog(show: Boolean) {
       if(show) showLoading() else hideLoading()
    }

    /**
     * The passed list is ignored. The sheet reads presenter.bankList again, so the presenter
     * must have stored it before calling this.
     */
    override fun showBankList(bankList: ArrayList<BankBean>) {
        showBankBottomSheet()
    }

    override fun commitDataSucceed() {
        // Reuses the toast path to show the success text, then closes the screen.
        showErrorMessage("保存成功")
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_bank_account
    }

    override fun showUserInfo(bean: UserBankAccountBean) {
        adapter.resetData(bean.baseInfo)
       // An empty path skips loading, so the layout's own image stays in place.
       if(bean.idcard1.isNotEmpty()){
           Glide.with(this)
               .load(SharePreferenceUtil.getImageUrl() + bean.idcard1)
               .apply(requestOptions)
               .into(ivIdCard1)
       }
        if(bean.idcard2.isNotEmpty()){
            Glide.with(this)
                .load(SharePreferenceUtil.getImageUrl() + bean.idcard2)
                .apply(requestOptions)
                .into(ivIdCard2)
        }
    }
}
