/*
 * Collects a gift recipient's name, phone, region and street address and submits them for the gift
 * id passed in the intent. On start it builds the presenter and asks it for the last saved
 * address, which can fill the fields, the region label and addressId. Tapping the region row loads
 * the province, city and district lists once through the presenter, then opens a three-level
 * picker whose choice sets addressId and the region text. Submitting goes through the presenter,
 * and on success the activity returns RESULT_OK and closes. addressId is the shared state: it is
 * set by the saved address and by the picker, and read by the submit check and to preselect the
 * picker.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_gift_address

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean

/**
 * 填写领取人地址页面
 */
class FitnessGiftAddressActivity : MvcBaseActivity(), FitnessGiftAddressConstract.View {
    /**
     * Created in initializeData, which initView calls before wiring any click or request, so every
     * later use finds it set.
     */
    lateinit var presenter: FitnessGiftAddressPresenter
    /**
     * District id of the chosen region; -1 means none, which blocks submitting and skips picker
     * preselection.
     */
    var addressId = -1
    /**
     * Stays an empty string when the intent carries no gift id or an empty one.
     */
    var giftId = ""
    override fun getLayoutID(): Int = R.layout.activity_fitness_gift_address

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        findViewById<TextView>(R.id.title_tv).apply {
            paint.isFakeBoldText = true
        }.text = "填写邮寄地址"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // Region lists are fetched lazily: the first tap asks the presenter to load them with
        // needShow true so the picker opens on arrival, and later taps reuse the cached lists.
        findViewById<ConstraintLayout>(R.id.cl_address).setOnClickListener {
            if (presenter.options1Items.isEmpty()) {
                presenter.getRegionList(true, null)
            } else {
                showRegion(presenter.options1Items, presenter.options2Items, presenter.options3Items)
            }
        }
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text
            val phone = findViewById<EditText>(R.id.et_phone).text
            val addressDetail = findViewById<EditText>(R.id.et_address_detail).text
            val address = findViewById<TextView>(R.id.tv_address_value).text
            // Every text must be non-empty and a district id known; for example, typing all three
            // fields but never picking a region leaves addressId at -1 and shows the prompt
            // instead.
            if (!name.isNullOrEmpty() && !phone.isNullOrEmpty() && !addressDetail.isNullOrEmpty() && !address.isNullOrEmpty() && addressId != -1) {
                presenter.commitData(name.toString(), phone.toString(), addressId, addressDetail.toString(), giftId)
            } else {
                showMessage("请完善所有信息")

            }
        }
        // Called after the presenter exists; its reply may fill the form and addressId before the
        // user touches anything.
        presenter.getLastAddressInfo()
    }

    private fun initializeData() {
        // getStringExtra may return null, so the default empty gift id is kept unless a non-empty
        // value is present.
        intent.getStringExtra(GIFT_ID).let {
            if (!it.isNullOrEmpty()) {
                giftId = it
            }
        }
        presenter = FitnessGiftAddressPresenter(this, this)
    }

    override fun showDetail(bean: FitnessGiftDetailBean?) {
        if (bean != null) {
            findViewById<EditText>(R.id.et_name).setText(bean.cpName ?: "")
            findViewById<EditText>(R.id.et_phone).setText(bean.cpPhone ?: "")
            findViewById<EditText>(R.id.et_address_detail).setText(bean.content ?: "")
            // A null region id maps back to -1, the "nothing chosen" marker.
            addressId = bean.reginId ?: -1
        }
    }

    override fun showCommitSucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun showRegion(
        options1Items: List<ProvinceBean>,
        options2Items: java.util.ArrayList<java.util.ArrayList<String>>,
        options3Items: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>
    ) {
        // The keyboard is hidden first so it does not sit over the picker.
        hideKeyBoard(findViewById<TextView>(R.id.tv_address_value))
        val optionsPickerView: OptionsPickerView<Any> = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, _ ->
                val n1 = if (options1Items.size > 0) {
                    options1Items[options1].pickerViewText
                } else {
                    ""
                }
                val n2 = if (options2Items.size > 0 && options2Items[options1].size > 0) {
                    options2Items[options1][options2]
                } else {
                    ""
                }
                val n3 = if (options2Items.size > 0 && options3Items[options1].size > 0
                    && options3Items[options1][options2].size > 0
                ) {
                    options3Items[options1][options2][options3]
                } else {
                    ""
                }
                // Names are joined by single spaces, so an empty level leaves an extra space in
                // the label.
                val fullRegion = "$n1 $n2 $n3"
                // The id comes from the ProvinceBean tree rather than the string lists; an
                // out-of-range city or district position yields -1, which then blocks submitting.
                addressId = options1Items[options1].citys.getOrNull(options2)?.districts?.getOrNull(options3)?.id ?: -1
                findViewById<TextView>(R.id.tv_address_value).text = fullRegion
            })
            .setTitleText("城市选择")
            .setLineSpacingMultiplier(2.0f)
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
            .build()
        //联动数据
        optionsPickerView.setPicker(options1Items, options2Items, options3Items)
        //设置打开之前选中的数据
        if (addressId != -1) {
            // The stored id is mapped back to three positions, and the picker is preselected only
            // when none of the three is -1.
            val list = RegionApi.getCurrentOption(options1Items, "$addressId")
            val option1 = list[0]
            val option2 = list[1]
            val option3 = list[2]
            if (option1 != -1 && option2 != -1 && option3 != -1) {
                optionsPickerView.setSelectOptions(option1, option2, option3)
            }
        }
        //显示弹框
        optionsPickerView.show()
    }

    override fun showCurrentAddress(address: String) {
        findViewById<TextView>(R.id.tv_address_value).text = address
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Hands the presenter the lifecycle that its HTTP and region observers are bound to.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    companion object {
        const val REQUEST_CODE = 405
        const val GIFT_ID = "gift_id"
        const val GIFT_DETAIL_BEAN = "GiftDetailBean"
    }
}
