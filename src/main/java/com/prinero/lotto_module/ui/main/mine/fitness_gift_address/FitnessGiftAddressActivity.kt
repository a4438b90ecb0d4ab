/*
 * Collects a gift recipient's name, phone, region and street detail, then hands them to the
 * presenter for submission. The activity owns the views and the chosen district id (addressId).
 * The presenter owns the cached province/city/district lists and the network calls, and reports
 * back through the View contract. On start the screen asks for the last used address, which fills
 * the text fields and, once regions load, the region label. Tapping the region row loads regions
 * on first use and then opens a three-level picker. A successful submit returns RESULT_OK and
 * closes the screen.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_gift_address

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean

class FitnessGiftAddressActivity : MvcBaseActivity(), FitnessGiftAddressConstract.View {
    companion object {
        /**
         * Intent extra key whose string value becomes giftId; a missing or empty extra leaves
         * giftId as an empty string.
         */
        const val GIFT_ID = "gift_id"
        const val GIFT_DETAIL_BEAN = "GiftDetailBean"

        const val REQUEST_CODE: Int = 405
    }

    /**
     * Created in initializeData, which must run before the click listeners fire or
     * getLastAddressInfo is called.
     */
    lateinit var presenter: FitnessGiftAddressPresenter

    /**
     * Selected district id, with -1 meaning none chosen; submit is refused while it is -1. It is
     * set either from the saved address in showDetail or by the region picker.
     */
    var addressId: Int = -1

    var giftId: String = ""


    /**
     * initializeData comes first because every step below uses presenter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()

        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.paint.isFakeBoldText = true
        titleTv.text = "填写邮寄地址"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.cl_address).setOnClickListener {
            //显示地址三级联动
            if (presenter.options1Items.isEmpty()) {
                presenter.getRegionList(true, null)
            } else {
                showRegion(
                    presenter.options1Items,
                    presenter.options2Items,
                    presenter.options3Items
                )
            }
        }
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Any blank field, an empty region label or no district id stops the submit with a
            // toast; trimmed whitespace is not checked, so a field of spaces passes.
            if (findViewById<EditText>(R.id.et_name).text.isNullOrEmpty() || findViewById<EditText>(
                    R.id.et_phone
                )
                    .text.isNullOrEmpty() || findViewById<EditText>(R.id.et_address_detail).text.isNullOrEmpty() || findViewById<TextView>(
                    R.id.tv_address_value
                ).text.isNullOrEmpty() || addressId == -1
            ) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }

            // giftId is sent as the request's coachGiftId; it may be empty if the intent carried
            // none.
            presenter.commitData(
                findViewById<EditText>(R.id.et_name).text.toString(),
                findViewById<EditText>(R.id.et_phone).text.toString(),
                addressId, findViewById<EditText>(R.id.et_address_detail).text.toString(), giftId
            )

        }

        // 获取最后一次的地址,不为空，把应上次填写的信息回显
        presenter.getLastAddressInfo()

    }

    private fun initializeData() {
        val giftIdTemp = intent.getStringExtra(GIFT_ID)
        if (!giftIdTemp.isNullOrEmpty()) {
            giftId = giftIdTemp
        }
        presenter = FitnessGiftAddressPresenter(this, this)
    }

    /**
     * A null bean leaves every field untouched. The region label is not set here but by
     * showCurrentAddress once the presenter resolves the id, and a null reginId resets addressId
     * to -1.
     */
    override fun showDetail(bean: FitnessGiftDetailBean?) {
        if (bean != null) {
            findViewById<EditText>(R.id.et_name).setText(bean.cpName ?: "")
            findViewById<EditText>(R.id.et_phone).setText(bean.cpPhone ?: "")
            findViewById<EditText>(R.id.et_address_detail).setText(
                bean.content ?: ""
            )

            addressId = bean.reginId?.toInt() ?: (-1)
        }
    }

    override fun showCommitSucceed() {
        // Tells the caller the address was saved before closing.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Builds a new picker on every call, so the selection listener always closes over the lists
     * passed in this time.
     */
    override fun showRegion(
        options1Items: MutableList<ProvinceBean>,
        options2Items: ArrayList<ArrayList<String>>,
        options3Items: ArrayList<ArrayList<ArrayList<String>>>
    ) {
        // 隐藏键盘
        hideKeyBoard(findViewById<TextView>(R.id.tv_address_value))

        val tv = findViewById<TextView>(R.id.tv_address_value)
        // The three arguments are the selected indexes per level. Each label part stays empty when
        // its level has no entries, and the parts are joined with single spaces, e.g. indexes (0,
        // 1, 2) give "province city district".
        val pickerView: OptionsPickerView<Any> =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, view ->

                //返回的分别是三个级别的选中位置
                var tx: String? = ""
                if (options1Items.size > 0) {
                    tx = options1Items[options1].pickerViewText
                }
                var ty: String? = ""
                if (options2Items.size > 0 && options2Items[options1].size > 0) {
                    ty = options2Items[options1][option2]
                }
                var tz: String? = ""
                if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) {
                    tz = options3Items[options1][option2][options3]
                }
                val tv_value = "$tx $ty $tz"

                // The id comes from the ProvinceBean tree rather than the string lists; an
                // out-of-range city or district index yields -1, which blocks submit until a full
                // choice is made.
                addressId = options1Items[options1].citys.getOrNull(option2)?.districts?.getOrNull(options3)?.id ?: -1

                tv.text = tv_value
            }).setTitleText("城市选择").setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2)).build()

        pickerView.setPicker(options1Items, options2Items, options3Items)
        //设置选中的item位置
        if (addressId != -1) {
            // Preselects the current district, but only when all three positions are found, i.e.
            // none of them is -1.
            val position = RegionApi.getCurrentOption(options1Items, addressId.toString())
            if (position[0] != -1 && position[1] != -1 && position[2] != -1) {
                pickerView.setSelectOptions(position[0], position[1], position[2])
            }
        }

        pickerView.show()
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_fitness_gift_address

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * Sets only the label text; addressId is kept separately, so this must agree with the id set
     * in showDetail.
     */
    override fun showCurrentAddress(address: String) {
        findViewById<TextView>(R.id.tv_address_value).text = address
    }
}
