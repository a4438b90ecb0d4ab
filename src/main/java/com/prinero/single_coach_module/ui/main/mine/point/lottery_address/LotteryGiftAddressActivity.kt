/*
 * Lets the user enter the postal address and recipient for a lottery gift, starting from a saved
 * address passed in through the intent. On open it fills in the name, phone, detail and district
 * id, then has the presenter load regions without showing them, so the presenter can report the
 * saved region's name through showCurrentAddress. The region row opens a three-level picker that
 * sets both the shown text and addressId. Commit checks every field, sends through the presenter,
 * and on success returns RESULT_OK and closes.
 */
package com.prinero.single_coach_module.ui.main.mine.point.lottery_address

import android.app.Activity
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.LotteryAddressWrapBean
import kotlinx.android.synthetic.main.activity_lottery_gift_address.*

/**
 * 填写礼品邮寄地址、及收礼联系人信息
 */
class LotteryGiftAddressActivity : MvcBaseActivity(), LotteryAddressConstract.View {
    // GIFT_ADDRESS is the intent key of the parcelable wrapper read in initializeData.
    companion object {
        @JvmField
        val REQUEST_CODE = 405

        @JvmField
        val GIFT_DETAIL_BEAN = "GiftDetailBean"
        @JvmField
        val GIFT_ADDRESS = "gift_address"

    }

    lateinit var presenter: LotteryGiftAddressPresenter
    var giftAddressWrapBean: LotteryAddressWrapBean? = null
    // District id of the chosen region. -1 means none is chosen, which blocks commit. It is set
    // from the saved address or from the picker.
    var addressId: Int = -1

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because it creates the lateinit presenter used by the listeners below
        // and by the region load at the end.
        initializeData()
        title_tv.paint.isFakeBoldText = true
        title_tv.text = "填写邮寄地址"
        ll_back.setOnClickListener { finish() }
        cl_address.setOnClickListener {
            // Empty lists mean regions are not loaded yet. In that case they are loaded with
            // needShow true and no lookup id. Otherwise the presenter's cached lists are reused.
            if (presenter.options1Items.isEmpty()) {
                presenter.getRegionList(true, -1)
            } else {
                showRegion(presenter.options1Items, presenter.options2Items, presenter.options3Items)
            }
        }
        btn_commit.setOnClickListener {
            val name = et_name.text
            if (name.isNullOrEmpty()) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            val phone = et_phone.text
            if (phone.isNullOrEmpty()) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            val addressDetail = et_address_detail.text
            if (addressDetail.isNullOrEmpty()) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            val addressValue = tv_address_value.text
            // Shown region text is not enough on its own; while addressId is still -1 the commit
            // is refused.
            if (addressValue.isNullOrEmpty() || addressId == -1) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            //提交
            presenter.commitData(name.toString(), phone.toString(), addressId, addressDetail.toString(), giftAddressWrapBean?.lotteryRecordId ?: "", giftAddressWrapBean?.userConsigneeAddressDto?.id ?: "")
        }

        //显示地址
        giftAddressWrapBean?.let {
            // Filling in the saved fields comes before the region load, so the addressId passed
            // below is the saved district id, or -1 when it has none.
            it.userConsigneeAddressDto?.apply {
                et_name.setText(userName ?: "")
                et_phone.setText(phone ?: "")
                et_address_detail.setText(detailedAddress ?: "")
                addressId = districtId ?: -1
            }
        }
        // Loads regions without opening the picker. When there is a saved district, the presenter
        // looks up its name and shows it.
        presenter.getRegionList(false, addressId)
    }

    /**
     * 初始化参数
     */
    private fun initializeData() {
        giftAddressWrapBean = intent.getParcelableExtra(GIFT_ADDRESS)
        // A missing extra only shows a toast. The screen stays open, and a later commit sends
        // empty ids.
        if (giftAddressWrapBean == null) {
            ToastUtil.showText("参数异常")
        }

        presenter = LotteryGiftAddressPresenter(this, this)
    }

    override fun getLayoutID(): Int = R.layout.activity_lottery_gift_address

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showCommitSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showRegion(options1Items: List<ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>) {
        hideKeyBoard(tv_address_value)
        // The listener gets the selected index of each column. For example, (0, 1, 2) means
        // province 0, its city 1 and that city's district 2. Any level whose list is empty adds
        // empty text to the space-joined result.
        var pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val opt1tx = if (options1Items.size > 0) options1Items.get(options1).getPickerViewText() else ""
            val opt2tx = if (options2Items.size > 0 && options2Items.get(options1).size > 0) options2Items.get(options1).get(options2) else ""
            val opt3tx = if (options2Items.size > 0 && options3Items.get(options1).size > 0 && options3Items.get(options1).get(options2).size > 0) options3Items.get(options1).get(options2).get(options3) else ""
            var tx = opt1tx + " " + opt2tx + " " + opt3tx
            //记录所选区县的id
            addressId = options1Items[options1].citys.getOrNull(options2)?.districts?.getOrNull(options3)?.id ?: -1
            tv_address_value.text = tx
        })
            .setTitleText("城市选择")
            .setLineSpacingMultiplier(2f)
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
            .build<Any>()
        pvCustomOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        //设置选择位置
        if (addressId != -1) {
            val currentOption = RegionApi.getCurrentOption(options1Items, addressId.toString())
            if (currentOption[0] != -1 && currentOption[1] != -1 && currentOption[2] != -1) {
                pvCustomOptions.setSelectOptions(currentOption[0], currentOption[1], currentOption[2])
            }
        }
        pvCustomOptions.show()
    }

    override fun showCurrentAddress(address: String) {
        tv_address_value.text = address
    }
}
