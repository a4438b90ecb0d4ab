/*
 * Shows and edits the user's bank account details. The activity builds its views, passes edits and
 * picks to a UserBankAccountPresenter, and draws whatever the presenter sends back through the
 * contract View methods. The presenter is created before any view lookup, and getUserBankInfo at
 * the end of initView fills the list through showUserInfo. Bank choices load lazily on the first
 * item tap, then appear in a wheel picker whose selection goes back to the presenter. ID card
 * photos picked in a dialog are shown with Glide under the shared image URL prefix and stored as
 * bare paths on presenter.resultBean.
 */
package com.prinero.single_coach_module.ui.main.mine.bank_account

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.BankBean
import com.prinero.single_coach_module.bean.UserBankAccountBean
import com.prinero.single_coach_module.widget.PickerUserPhotoDialog

class UserBankAccountActivity : MvcBaseActivity(), UserBankAccountContract.View {

    lateinit var tvTitle: TextView
    lateinit var tvRightText: TextView
    lateinit var btnBack: LinearLayout
    lateinit var rightRegion: LinearLayout
    lateinit var recyclerView: RecyclerView
    lateinit var ivIdCard1: ImageView
    lateinit var ivIdCard2: ImageView
    lateinit var btnConfirm: Button
    lateinit var presenter: UserBankAccountPresenter
    lateinit var adapter: UserBankAccountAdapter
    /**
     * The same placeholder is used while loading and on failure, so an empty slot and a broken URL
     * look alike.
     */
    private var requestOptions: RequestOptions = RequestOptions()
            .placeholder(R.mipmap.placeholder) //设置占位图
            .error(R.mipmap.placeholder) //或者错误图

    companion object {
        // Only starts the screen and passes no extras, so all data comes from the presenter's
        // fetch.
        fun toUserBankAccountActivity(activity: Activity) {
            var intent = Intent(activity, UserBankAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_bank_account

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run first, because the listeners below and the final getUserBankInfo call use the
        // lateinit presenter.
        initialData()
        btnBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.title_tv)
        tvRightText = findViewById(R.id.right_tv)
        rightRegion = findViewById(R.id.ll_right_click_area)
        tvTitle.text = "银行账户"
        recyclerView = findViewById(R.id.recycler_view)
        ivIdCard1 = findViewById(R.id.iv_id_card_1)
        ivIdCard2 = findViewById(R.id.iv_id_card_2)
        btnConfirm = findViewById(R.id.btn_confirm)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts empty; showUserInfo later fills it through resetData.
        adapter = UserBankAccountAdapter(this, arrayListOf())
        recyclerView.adapter = adapter
        adapter.listener = (object : UserBankAccountAdapter.BankAccountListener {
            override fun editWatch(s: String?, pos: Int) {
                // Each text edit is forwarded with its row position, so the presenter decides
                // which field that row maps to.
                presenter.updateResult(s, pos)
            }

            override fun itemClick(v: View, pos: Int) {
                // The first tap fetches banks and the picker then opens from showBankList when
                // they arrive; later taps open it directly.
                if (presenter.bankList.isEmpty()) {
                    presenter.getBankList_2()
                } else {
                    showBankBottomSheet()
                }
            }
        })
        btnConfirm.setOnClickListener { presenter.confirmData() }
        ivIdCard1.setOnClickListener {
            PickerUserPhotoDialog().also {
                it.show(this.supportFragmentManager, "PickerUserPhotoDialog1")
                it.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
                    override fun photoSelected(list: List<String>) {
                        if (list.isNotEmpty()) {
                            // Only the first returned path is used, prefixed for display but
                            // stored bare in idcard1.
                            Glide.with(this@UserBankAccountActivity).load(SharePreferenceUtil.getImageUrl() + list[0]).apply(requestOptions).into(ivIdCard1)
                            presenter.resultBean.idcard1 = list[0]
                        }
                    }
                })
            }
        }
        ivIdCard2.setOnClickListener {
            PickerUserPhotoDialog().also {
                it.show(this.supportFragmentManager, "PickerUserPhotoDialog2")
                it.setPhotoListener(object : PickerUserPhotoDialog.IPhoto {
                    override fun photoSelected(list: List<String>) {
                        if (list.isNotEmpty()) {
                            Glide.with(this@UserBankAccountActivity).load(SharePreferenceUtil.getImageUrl() + list[0]).apply(requestOptions).into(ivIdCard2)
                            // Works the same as card 1 but writes idcard2; an empty selection
                            // keeps the previous image and value.
                            presenter.resultBean.idcard2 = list[0]
                        }
                    }
                })
            }
        }
        presenter.getUserBankInfo()
    }

    /**
     * 显示银行卡列表
     */
    private fun showBankBottomSheet() {
        // The labels are built from the same bankList, so options1 indexes both lists; for
        // example, picking the third row sends mList[2] and bankList[2].id.
        val mList = presenter.mapBankList2StringList(presenter.bankList)
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            val str = mList[options1]
            presenter.updateOpenBankResult(str, presenter.bankList[options1].id)
        })
                .setLineSpacingMultiplier(2f) //滚轮条数间距
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<String>()
        pvOptions.setNPicker(mList, null, null)
        // Always preselects the first bank, not the one currently saved.
        pvOptions.setSelectOptions(0)
        pvOptions.show()
    }

    private fun initialData() {
        presenter = UserBankAccountPresenter(this, this)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showBankList(bankList: ArrayList<BankBean>) {
        // Ignores the passed list and reads presenter.bankList, so the presenter must store the
        // list before calling this.
        showBankBottomSheet()
    }

    override fun commitDataSucceed() {
        // The success text goes through the same toast as errors, then the screen closes.
        showErrorMessage("保存成功")
        finish()
    }

    /**
     * Gives the presenter this activity's lifecycle through the contract.
     */
    override val mLifeCycle: Lifecycle get() = lifecycle

    override fun showErrorMessage(msg: String?) {
        ToastUtil.showText(this, msg)
    }

    override fun showUserInfo(bean: UserBankAccountBean) {
        adapter.resetData(bean.baseInfo)
        // Empty paths are skipped so the view is left as it is; non-empty paths get the image URL
        // prefix.
        if (bean.idcard1.isNotEmpty()) {
            Glide.with(this).load(SharePreferenceUtil.getImageUrl() + bean.idcard1).apply(requestOptions).into(ivIdCard1)
        }
        if (bean.idcard2.isNotEmpty()) {
            Glide.with(this).load(SharePreferenceUtil.getImageUrl() + bean.idcard2).apply(requestOptions).into(ivIdCard2)
        }
    }

}
