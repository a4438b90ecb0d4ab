/*
 * Edits one user-profile field described by the EditUserBean passed in, either as free text
 * confirmed with the commit button (typeInput 1) or through a picker chosen by the bean's name
 * (gender, birthday, region or years of practice). Setup runs initBase (reads extras, builds the
 * presenter), then initView (binds views, then opens the picker at once). Each picker callback and
 * the commit button write the chosen text and value into the shared bean and pass it to
 * presenter.commitCoachInfo. The region picker is filled later through the showRegion callback. On
 * a successful save the bean is returned with result code 210 and the screen closes.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.extend.setCommonStyle
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.EditUserBean
import com.prinero.lotto_module.bean.UserInfoBean
import com.prinero.lotto_module.event.SingleCoachEventUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class EditUserInfoActivity : MvcBaseActivity(), View.OnClickListener, UserInfoContract.View {
    private var etInput: EditText? = null
    private var tvTitle: TextView? = null
    private var ivBack: ImageView? = null
    private var tvCommit: TextView? = null
    private var presenter: UserInfoPresenter? = null
    private var bean: EditUserBean? = null
    private var sourceBean: UserInfoBean? = null
    private var tvSkillTips: TextView? = null

    override fun initBase() {
        super.initBase()
        // The presenter must exist before the extras are read, because the source bean is handed
        // to it straight away.
        presenter = UserInfoPresenter(this)
        val intent = intent
        if (intent.hasExtra("editBean")) {
            // initView dereferences bean with !!, so the "editBean" extra is required for the
            // screen to open.
            bean = intent.extras!!["editBean"] as EditUserBean
        }
        if (intent.hasExtra("source_bean")) {
            sourceBean = intent.extras!!["source_bean"] as UserInfoBean
            presenter!!.setUserInfoBean(sourceBean)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvCommit = findViewById(R.id.tv_commit)
        etInput = findViewById(R.id.et_input)
        tvSkillTips = findViewById(R.id.tv_skill_tips)
        // Picker fields make the EditText read-only and clickable, so a tap reopens the picker
        // instead of showing the keyboard.
        if (bean!!.typeInput == 2) {
            etInput?.setCursorVisible(false)
            etInput?.setFocusable(false)
            etInput?.setFocusableInTouchMode(false)
            etInput?.setOnClickListener(View.OnClickListener { openPickView() })
        }
        tvTitle?.setText(bean!!.name)
        if (bean!!.typeInput == 1) {
            etInput?.setHint("请输入")
            tvCommit?.setVisibility(View.VISIBLE)
        } else {
            etInput?.setHint("请选择")
            tvCommit?.setVisibility(View.GONE)
        }
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the cursor at the end after every change, including the prefill below.
                etInput?.setSelection(s.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                if ("昵称" == bean!!.name) {
                    // Only warns; text longer than 20 characters is kept and can still be
                    // committed.
                    if (s.toString().length > 20) {
                        ToastUtil.showText("昵称长度不超过20个字")
                    }
                }
            }
        })
        if (TextUtils.equals("擅长专业", bean!!.name)) {
            tvSkillTips?.setVisibility(View.VISIBLE)
        }
        // The text is set after the watcher is added, so the watcher also runs on the prefilled
        // value.
        if (!TextUtils.isEmpty(bean!!.text)) etInput?.setText(bean!!.text)
        ivBack?.setOnClickListener(this)
        tvCommit?.setOnClickListener(this)
        // Opens the matching picker as soon as the screen appears; for text-input fields no branch
        // in openPickView matches and nothing opens.
        openPickView()
    }

    private fun openPickView() {
        if (TextUtils.equals("性别", bean!!.name)) {
            val sexArr = arrayOf("男", "女")
            val picView = OptionsPickerBuilder(this) { options1, options2, options3, v ->
                bean!!.text = sexArr[options1]
                // The stored value is the 1-based option index: the first option saves "1", the
                // second saves "2".
                bean!!.value = (options1 + 1).toString()
                etInput!!.setText(sexArr[options1])
                presenter!!.commitCoachInfo(bean)
            }.setCommonStyle(this).build<String>()
            picView.setNPicker(listOf(*sexArr), null, null)
            picView.setSelectOptions(0)
            picView.show()
        } else if (TextUtils.equals("生日", bean!!.name)) {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            // Calendar.set(year, month, date) through Kotlin's index operator; month 0 is January.
            // Despite its name, this is the lower bound of the range, and endDate (now) is the
            // upper bound.
            end[1790, 0] = 1

            val endDate = Calendar.getInstance()
            val timePickerBuilder = TimePickerBuilder(this) { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd").format(date)
                bean!!.text = format
                bean!!.value = format
                etInput!!.setText(format)
                presenter!!.commitCoachInfo(bean)
            }
                .setOutSideCancelable(false).isCyclic(false).setDate(start).setRangDate(end, endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false)).isCenterLabel(false)
            timePickerBuilder.setCommonStyle(this).build().show()
        } else if (TextUtils.equals("地区", bean!!.name)) {
            // The region picker is not built here; the region lists arrive later through
            // showRegion.
            presenter!!.getRegionList()
        } else if (TextUtils.equals("从业年限", bean!!.name)) {
            val ageList = presenter!!.ageList

            // 条件选择器
            val picView = OptionsPickerBuilder(this) { options1, options2, options3, v ->
                bean!!.text = ageList[options1]
                // Years of practice saves the chosen string itself as both the text and the value.
                bean!!.value = ageList[options1]
                etInput!!.setText(ageList[options1])
                presenter!!.commitCoachInfo(bean)
            }.setCommonStyle(this).build<String>()
            picView.setNPicker(ageList, null, null)
            picView.setSelectOptions(0)
            picView.show()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_edit_userinfo
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            finish()
        } else if (v.id == R.id.tv_commit) {
            // Trims leading and trailing characters at or below a space, so input made only of
            // spaces counts as empty.
            val trim = etInput!!.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(trim)) {
                showToast("请输入有效信息")
                return
            }
            // Only free-text fields take the typed text here; picker fields already filled the
            // bean in their callbacks.
            if (bean!!.typeInput == 1) {
                bean!!.text = trim
                bean!!.value = trim
            }
            presenter!!.commitCoachInfo(bean)
        }
    }

    override fun getMLifecycler(): Lifecycle {
        return lifecycle
    }

    override fun showCoachDetail() {}
    override fun showHeadImg(headPath: UserInfoBean) {}
    override fun saveCoachInfoSucceed() {
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent()
        val intent = Intent()
        // The edited bean goes back to the caller under the same "editBean" key it came in with.
        intent.putExtra("editBean", bean as Parcelable?)
        // 210 is the result code the caller receives together with the edited bean.
        setResult(210, intent)
        finish()
    }

    override fun saveAllCoachInfo(succeed: Boolean) {}
    /**
     * Receives three parallel lists: provinces, the city names of each province, and the district
     * names of each city.
     */
    override fun showRegion(
        options1Items: List<ProvinceBean>,
        options2Items: ArrayList<ArrayList<String>>,
        options3Items: ArrayList<ArrayList<ArrayList<String>>> ) {
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            // A city without districts has no district id to save.
            val areaBean = options1Items.getOrNull(options1)?.citys?.getOrNull(option2)?.districts?.getOrNull(options3)
                ?: return@OptionsPickerBuilder
            // Joins the levels with spaces, e.g. "A B C"; a level whose list is empty becomes an
            // empty string, leaving a double space.
            val tx = (if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else "") +
                    " " +
                    (if (options2Items.isNotEmpty() && options2Items[options1].size > 0) options2Items[options1][option2] else "") +
                    " " +
                    (if (options2Items.isNotEmpty() && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else "")
            bean!!.text = tx
            // The saved value is the district id, not the display text.
            bean!!.value = areaBean.id.toString()
            etInput!!.setText(tx)
            presenter!!.commitCoachInfo(bean)
        }.setCommonStyle(this).build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        //遍历后台所 获取地址  select 选中
        val regionStr = bean!!.value
        // Uses the stored value to find the current province, city and district indices; -1 marks
        // a level that was not found.
        val currentOptionIndex = RegionApi.getCurrentOption(options1Items, regionStr)
        // Preselects only when all three levels are found; otherwise the picker opens at its
        // default position.
        if (currentOptionIndex[0] != -1 && currentOptionIndex[1] != -1 && currentOptionIndex[2] != -1) pvOptions.setSelectOptions(currentOptionIndex[0], currentOptionIndex[1], currentOptionIndex[2])
        pvOptions.show()
    }

    override fun showMsg(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    companion object {
        private const val TAG = "EditUserInfoActivity"
    }
}
