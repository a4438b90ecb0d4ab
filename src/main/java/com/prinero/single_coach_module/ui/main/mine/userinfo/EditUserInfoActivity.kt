/*
 * Edits one profile field of a coach, described by an EditUserBean passed in the launching intent
 * under "editBean". Text fields (typeInput 1) are typed, trimmed and submitted with the commit
 * button. Other fields hide that button and open a picker chosen by the field name (gender,
 * birthday, region, years of practice), and each picker writes text and value into the bean and
 * commits at once. The presenter sends the commit, loads regions and answers through the
 * UserInfoContract.View callbacks. After a successful save the activity requests a refresh,
 * returns the updated bean with result code 210 and finishes.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo

import android.content.Intent
import android.os.Bundle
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.extend.setCommonStyle
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.EditUserBean
import com.prinero.single_coach_module.bean.UserInfoBean
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * 编辑用户信息
 */
class EditUserInfoActivity : MvcBaseActivity(), View.OnClickListener,UserInfoContract.View {
    private var ivBack: ImageView? = null  //返回
    private var tvTitle: TextView? = null  //标题
    private var tvCommit: TextView? = null  //完成
    private var etInput: EditText? = null  //输入框
    private var tvSkillTips: TextView?=null
    private var presenter:UserInfoPresenter?=null


    /**
     * Shared mutable state: pickers and the commit button overwrite its text and value before each
     * commit, and the same object is returned in the result intent. Every later method
     * dereferences it with !!, so a launch without the extra fails at the first use.
     */
    private var bean: EditUserBean? = null  //当前输入的数据


    override fun initBase() {
        super.initBase()
        val intent = intent
        if (intent.hasExtra("editBean")) {
            // extras is non-null here because hasExtra returned true.
            bean = intent.extras!!.get("editBean") as EditUserBean
        }
        // Created here so the picker callbacks and the commit button can reach it.
        presenter= UserInfoPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvCommit = findViewById(R.id.tv_commit)
        etInput = findViewById(R.id.et_input)
        tvSkillTips = findViewById(R.id.tv_skill_tips)

        // Only typeInput 2 makes the field tap-only, and each tap reopens the picker. The hint and
        // button branch below treats every value other than 1 as a picker field.
        if (bean!!.typeInput == 2) {
            etInput?.setCursorVisible(false)
            etInput?.setFocusable(false)
            etInput?.setFocusableInTouchMode(false)

            etInput?.setOnClickListener {
                openPickView()
            }
        }

        tvTitle?.text = bean!!.name
        when (bean!!.typeInput) {
            1 -> {
                //文字输入
                etInput?.hint = "请输入"
                tvCommit?.visibility = View.VISIBLE
            }
            else -> {
                //弹出框选择
                etInput?.hint = "请选择"
                tvCommit?.visibility = View.GONE
            }
        }

        // For the nickname field this shows a toast on every change past 20 characters. The text
        // itself is never cut.
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
              if (TextUtils.equals("昵称", bean!!.name) && s.toString().length > 20){
                  ToastUtil.showText("昵称长度不超过20个字")
              }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Moves the caret to the end after every change, including the setText calls
                // below.
                etInput?.setSelection(s.toString().length)
            }

        })

        // Prefills the field with the current display text; the empty concatenation turns the
        // value into a String.
        if (!TextUtils.isEmpty(bean!!.text)) {
            etInput?.setText("" + bean!!.text)
        }

        if (TextUtils.equals("擅长专业", bean!!.name)) {
            tvSkillTips?.visibility = View.VISIBLE
        }

        // For name and nickname, an empty stored value clears the field even when text was
        // prefilled, so display text without a saved value never appears as input.
        if (TextUtils.equals("姓名",bean!!.name)) {
          if( bean!!.value.isNullOrEmpty()){
              etInput?.setText("")
          }
        }

        if (TextUtils.equals("昵称",bean!!.name)) {
            if( bean!!.value.isNullOrEmpty()){
                etInput?.setText("")
            }
        }

        ivBack?.setOnClickListener(this)
        tvCommit?.setOnClickListener(this)

        // Runs on every launch, so a picker field shows its picker immediately. For other names it
        // falls into the empty branch.
        openPickView()
    }

    private fun openPickView() {
        when {
            TextUtils.equals("性别", bean!!.name) -> {
                val options1Items = arrayOf("男", "女")
                val sexPickerView: OptionsPickerView<String> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                    bean!!.text = options1Items[options1]
                    // Index 0 gives value "1" and index 1 gives "2", matching the order of
                    // options1Items.
                    bean!!.value = "${options1 + 1}" //1代表男性，2代表女性
                    etInput!!.setText(options1Items[options1])
                    presenter!!.commitCoachInfo(bean!!)
                }).setCommonStyle(this).build()
                sexPickerView.setNPicker(options1Items.asList(), null, null)
                // Always starts on the first option, whatever the saved value is.
                sexPickerView.setSelectOptions(0)
                sexPickerView.show()
            }
            TextUtils.equals("生日", bean!!.name) -> {
                //时间选择器
                val selectedDate = Calendar.getInstance()
                val startDate = Calendar.getInstance()
                // Operator form of Calendar.set(year, month, day): the range starts at 1 January
                // 1790 and ends now, because endDate is left at the current time.
                startDate[1790, 0] = 1
                val endDate = Calendar.getInstance()
                // Only year, month and day wheels are shown (the first three flags). The chosen
                // date is stored in the same yyyy-MM-dd string as both text and value.
                val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val timeString = simpleDateFormat.format(date)
                    bean!!.text = timeString
                    bean!!.value = timeString
                    etInput!!.setText(timeString)
                    presenter!!.commitCoachInfo(bean!!)
                }).setOutSideCancelable(false).isCyclic(false).setDate(selectedDate).setRangDate(startDate, endDate)
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .isCenterLabel(false).setCommonStyle(this).build()
                pvTime.show()
            }
            TextUtils.equals("地区", bean!!.name) -> {
               // Loads regions asynchronously; the picker is opened later in showRegion.
               presenter!!.getRegionList()
            }
            TextUtils.equals("从业年限", bean!!.name) -> {
                // The chosen entry is used as both display text and value.
                val list = presenter!!.getAgeList()
                val pvCycleOption = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                    bean!!.text = list[options1]
                    bean!!.value = list[options1]
                    etInput!!.setText(list[options1])
                    presenter!!.commitCoachInfo(bean!!)
                }).setCommonStyle(this).build<String>()
                pvCycleOption.setNPicker(list, null, null)
                pvCycleOption.setSelectOptions(0)
                pvCycleOption.show()
            }
            else -> {

            }
        }

    }

    override fun getLayoutID(): Int = R.layout.activity_edit_userinfo

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                //返回
                finish()
            }
            R.id.tv_commit -> {
                //完成
                val input = etInput!!.text.toString()
                var st = 0
                var end = input.length - 1
                var isCut = true
                // 去掉首尾空白字符
                while (st <= end) {
                    val char = if (isCut) input[st] else input[end]
                    if(char <= ' '){
                        if (isCut) st++ else end--
                    }else{
                        if (isCut){
                            isCut = false
                        }else{
                            break
                        }
                    }
                }
                // All-blank input pushes st past end, so the result is empty. Empty input skips
                // the loop and gives substring(0, 0).
                val text = input.substring(st,end+1)
                if(TextUtils.isEmpty(text)){
                    showToast("请输入有效信息")
                    return
                }

                // Other types keep the picker result already stored in the bean and submit it as
                // it is.
                if (bean!!.typeInput == 1) {
                    bean!!.text = text
                    bean!!.value = text
                }
                presenter!!.commitCoachInfo(bean!!)
            }
        }
    }

    override fun getMLifecycler(): Lifecycle = lifecycle

    override fun showLoadingDialog(b: Boolean?) {
        // A null argument throws here.
        if(b!!){
            showLoading()
        }else{
            hideLoading()
        }
    }

    override fun showHeadImg(headPath: UserInfoBean) {

    }

    /**
     * Returns the edited bean to the caller under the same "editBean" key it came in with.
     */
    override fun saveCoachInfoSucceed() {
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent()
        val intent = Intent()
        intent.putExtra("editBean", bean)
        setResult(210,intent)
        finish()
    }

    /**
     * Builds a three-level province, city and district picker from the lists loaded by the
     * presenter.
     */
    override fun showRegion(options1Items: List<ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: ArrayList<ArrayList<ArrayList<String>>>) {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            // A city without districts has no district id to save.
            val district = options1Items.getOrNull(options1)?.citys?.getOrNull(option2)?.districts?.getOrNull(options3)
                ?: return@OnOptionsSelectListener
            // Each label falls back to "" when its level is empty, so text is three labels joined
            // by spaces. The saved value is the district id, not this text.
            val tx1 = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
            val tx2 = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
            val tx3 = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else ""
            val text = "$tx1 $tx2 $tx3"
            bean!!.text = text
            val value = district.id

            bean!!.value = value.toString()
            etInput!!.setText(text)
            this.presenter!!.commitCoachInfo(bean!!)
        }).setCommonStyle(this).build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        // Preselects the saved region. A -1 at any level means no match, and the picker then opens
        // at its default position.
        val cityOption = RegionApi.getCurrentOption(options1Items,bean!!.value)
        if (cityOption[0] != -1 && cityOption[1] != -1 && cityOption[2] != -1) {
            pvOptions.setSelectOptions(cityOption[0],cityOption[1],cityOption[2])
        }
        pvOptions.show()
    }

    override fun showMsg(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun saveAllCoachInfo(isSucceed: Boolean) {

    }

    override fun showCoachDetail() {

    }

    companion object {
        private val TAG = EditUserInfoActivity::class.java.simpleName
    }
}
