/*
 * Activity where the user enters a mailing address for a lottery gift and submits it. It reads a
 * LotteryAddressWrapBean from the intent, prefills name, phone, detail and district from any saved
 * consignee address, and asks LotteryGiftAddressPresenter to load the region tree. The presenter
 * answers through the View methods: showCurrentAddress fills the region label, showRegion opens
 * the picker, and showCommitSucceed returns RESULT_OK. addressId is shared by the prefill, the
 * picker and the submit check.
 */
package com.prinero.lotto_module.ui.main.mine.point.lottery_address

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.LotteryAddressWrapBean

class LotteryGiftAddressActivity:MvcBaseActivity(),LotteryAddressConstract.View{
    companion object{
        const val GIFT_ADDRESS = "gift_address"
        const val REQUEST_CODE = 405
        const val GIFT_DETAIL_BEAN ="GiftDetailBean"
    }
    lateinit var presenter: LotteryGiftAddressPresenter
    /**
     * District id of the selected region; -1 means none is chosen, which blocks submission.
     */
    var addressId=-1
    var giftAddressWrapBean: LotteryAddressWrapBean?=null
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_lottery_gift_address
    }

    /**
     * initializeData must run first, because the click handlers and the final getRegionList call
     * use the lateinit presenter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        findViewById<TextView>(R.id.title_tv).apply {
            paint.isFakeBoldText=true
            text="填写邮寄地址"
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cl_address).setOnClickListener {
            // Region data is fetched once and cached in the presenter; the first tap loads it and
            // opens the picker when it arrives, later taps reuse the cache.
            if (presenter.options1Items.isEmpty()){
                presenter.getRegionList(true,-1)
            }else{
                showRegion(presenter.options1Items,presenter.options2Items,presenter.options3Items)
            }
        }

        //提交
        findViewById<Button>(R.id.btn_commit).setOnClickListener {

            val name =findViewById<EditText>(R.id.et_name).text
            val phone =findViewById<EditText>(R.id.et_phone).text
            val addressDetail =findViewById<EditText>(R.id.et_address_detail).text
            val address =findViewById<TextView>(R.id.tv_address_value).text

            // The region label is filled only by the picker or by the presenter's asynchronous
            // lookup, so an empty label or an addressId of -1 means no district was chosen.
            if (name.isNullOrEmpty() || phone.isNullOrEmpty() || addressDetail.isNullOrEmpty() || address.isNullOrEmpty() || addressId==-1){
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            // Without an intent bean, the record id and consignee id are sent as empty strings.
            presenter.commitData(name.toString(),phone.toString(),addressId,addressDetail.toString(),giftAddressWrapBean?.lotteryRecordId?:"",giftAddressWrapBean?.userConsigneeAddressDto?.id?:"")
        }
        //回显地址
        giftAddressWrapBean?.userConsigneeAddressDto?.let { data->
            findViewById<EditText>(R.id.et_name).setText(data.userName?:"")
            findViewById<EditText>(R.id.et_phone).setText(data.phone?:"")
            findViewById<EditText>(R.id.et_address_detail).setText(data.detailedAddress?:"")
            addressId=data.districtId?:-1
        }
        // Loads regions without opening the picker; if a prefilled district id exists, the
        // presenter resolves it to names for the region label.
        presenter.getRegionList(false,addressId)
    }

    private fun initializeData() {
        // A missing extra only shows a toast; the screen stays open with nothing prefilled.
        giftAddressWrapBean=intent.getParcelableExtra<LotteryAddressWrapBean>(GIFT_ADDRESS)
        if (giftAddressWrapBean==null){
            ToastUtil.showText("参数异常")
        }
        presenter= LotteryGiftAddressPresenter(this,this)
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showCommitSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCurrentAddress(address: String) {
        findViewById<TextView>(R.id.tv_address_value).text = address
    }

    override fun showRegion(
        options1Items: List<ProvinceBean>,
        options2Items: ArrayList<ArrayList<String>>,
        options3Items: ArrayList<ArrayList<ArrayList<String>>>
    ) {
        hideKeyBoard(findViewById<TextView>(R.id.tv_address_value))
        // The picker takes three parallel lists: provinces, cities per province, and districts per
        // city per province, all indexed by the selected positions.
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
                //返回的分别是三个级别的选中位置
                val tx0 =
                    if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                val tx2 =
                    if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""
                var tx1 = ""
                if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0) {
                    tx1 = options3Items[options1][options2][options3]
                }
                // Label is province, city and district separated by spaces; for positions 0, 1, 2
                // it joins options1Items[0].pickerViewText, options2Items[0][1] and
                // options3Items[0][1][2].
                val tx = "$tx0 $tx2 $tx1"
                // The id is read from the ProvinceBean tree rather than the string lists; an
                // out-of-range city or district gives -1.
                addressId= options1Items[options1].citys.getOrNull(options2)?.districts?.getOrNull(options3)?.id?:-1
                findViewById<TextView>(R.id.tv_address_value).text = tx
            })
                .setTitleText("城市选择")
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<Any>()
        pvOptions.setPicker(options1Items,options2Items,options3Items)
        // Preselects the current district; getCurrentOption's indices are applied only when none
        // of the three is -1, otherwise the picker opens at its default positions.
        if (addressId!=-1){
            val temp = RegionApi.getCurrentOption(options1Items, addressId.toString())
            if (temp[0]!=-1 && temp[1]!=-1 && temp[2]!=-1) {
                pvOptions.setSelectOptions(temp[0], temp[1], temp[2])
            }
        }

        pvOptions.show()
    }
}
