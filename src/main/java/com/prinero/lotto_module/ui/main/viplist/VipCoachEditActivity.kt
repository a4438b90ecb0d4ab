/*
 * Lets a coach edit one member's profile and save it to the server. initView wires the views,
 * fills detailBundle through ARouter injection, and reads a SingleVipDetailBean from it. updateUi
 * fills the form from that bean and starts the fitness-type query. The query rebuilds the tag
 * list, and tag taps toggle entries in selTagList. submitData turns the form fields and selTagList
 * into an AddSingleVipRequestBody, posts it, and opens the member detail route on success.
 * Choosing the custom tag sends the custom type lists to another route, and onNewIntent takes back
 * a bundle of deleted tag names, drops them from the selection and queries the types again.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.commonlib.widget.TagView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.SingleVipDetailBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.net.requestbody.AddSingleVipRequestBody
import com.prinero.pos.net.requestbody.FitTypeRequestBody

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.lt_activity_vip_coach_edit_coach_pos.*

import org.json.JSONObject

/**
 * 教练端编辑会员信息
 */
class VipCoachEditActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Photo picker for the header image, created anew on each header tap.
     */
    var dialogFragment: PickerPhotoDialogFragment? = null
    /**
     * Relative image path that is sent as headPath; the shared image URL prefix is added only when
     * the image is displayed.
     */
    var headerUrl = ""

    @JvmField
    var detailBundle: Bundle? = null
    var vipBean: SingleVipDetailBean? = null

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_coach_edit_coach_pos
    }

    /**
     * All fitness type names returned by the server, plus the custom entry that queryFitType
     * always appends last.
     */
    var typeList: ArrayList<String>? = null
    var selTagList: ArrayList<String>? = null //当前选中的健身类型
    var customerTagList: ArrayList<String>? = null //自定健身类型的健身类型
    /**
     * Server records for the custom (isDefault == 0) types, kept parallel to customerTagList so
     * the tag-editing route gets both names and records.
     */
    var customerTagIDList: ArrayList<FitTypeRequestBody>? = null
    var genderList: ArrayList<String>? = null
    /**
     * Control character U+0001 that joins selected fitness types into one string in submitData and
     * splits them back in updateUi.
     */
    var spliterator = '\u0001'

    //健身类型分隔符

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val colorSpan = ForegroundColorSpan(Color.RED)
        val ssb = SpannableStringBuilder(tv_name_label.text.toString())
        // Colors only the character at index 3 red, so the label text must be at least four
        // characters long or setSpan throws.
        ssb.setSpan(colorSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_name_label.text = ssb

        val ssb1 = SpannableStringBuilder(tv_gender_label.text.toString())
        ssb1.setSpan(colorSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_gender_label.text = ssb1

        tv_name.addFilter("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}$")
        tv_remark.addFilter("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}$")
        // Must run before the detailBundle check below, because the generated syringe is what
        // assigns detailBundle from the intent.
        ARouter.getInstance().inject(this)
        rel_gender.setOnClickListener(this)
        rel_birthday.setOnClickListener(this)
        tv_editsave.setOnClickListener(this)
        ll_detailback.setOnClickListener(this)
        rel_header.setOnClickListener(this)
        typeList = ArrayList()
        selTagList = ArrayList()
        customerTagList = ArrayList()
        customerTagIDList = ArrayList()
        // Picker option order matters: showGender maps the chosen index straight into this list.
        genderList = ArrayList()
        genderList!!.add("男")
        genderList!!.add("女")

        if (detailBundle != null) {
            vipBean = detailBundle!!.getSerializable("vipBean") as SingleVipDetailBean?
            updateUi()
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == rel_birthday.id) {
            val decorView = window.decorView
            hideKeyBoard(decorView)
            showBirthPop()
        } else if (id == rel_gender.id) {
            val decorView = window.decorView
            hideKeyBoard(decorView)
            showGender()
        } else if (id == tv_editsave.id) {
            submitData()
        } else if (id == rel_header.id) {
            // The two mode flags are combined with a bitwise or, so the picker gets both the
            // bottom and clip modes.
            dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM or PickerPhotoDialogFragment.MODE_CLIP)
            dialogFragment!!.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                override fun callback(strings: ArrayList<String>) {
                    if (strings.size > 0) {
                        headerUrl = strings[0]
                        ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + headerUrl, mContext, iv_editheader)
                    }
                }
            })
        } else if (id == ll_detailback.id) {
            finish()
        }
    }

    /**
     * 提交数据到服务器
     */
    fun submitData() {
        // Builds the request from the current form; it requires vipBean, so the activity must have
        // been opened with a "vipBean" in detailBundle.
        DBManager.getInstance().queryUser()
        val body = AddSingleVipRequestBody()

        body.name = tv_name.text.toString()
        body.gender = if (tv_gender.text.toString() == "男") 1 else 2

        // Maps the gender label to a code: the first label gives 1, the second gives 2, and
        // anything else (such as the unknown label set by updateUi) gives 0.
        if (tv_gender.text.toString() == "男") {
            body.gender = 1
        } else if (tv_gender.text.toString() == "女") {
            body.gender = 2
        } else {
            body.gender = 0
        }

        body.phone = tv_phone.text.toString()
        // An empty phone is accepted; only a non-empty phone that fails the format check stops
        // submission with a toast.
        if (!TextUtils.isEmpty(body.phone) && !CommonUtil.isPhoneFormat(body.phone)) {
            ToastUtil.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        body.memberId = vipBean!!.sideUserId
        body.birthday = tv_birth.text.toString()
        body.reserve1 = tv_remark.text.toString()
        body.headPath = headerUrl


        if (selTagList != null) {
            if (selTagList!!.size > 0) {
                body.fitnessType = TextUtils.join(spliterator.toString(), selTagList!!)
            } else {
                body.fitnessType = ""
            }
        } else {
            body.fitnessType = ""
        }

        showLoading()
        // On success, opens the member detail route with the member's sideUserId under "id" and
        // then closes this screen. On failure, shows the message and stays on the form so the user
        // can retry.
        HttpManager.postAddSingleVipInfo(body, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(s: String) {
                hideLoading()
                val bean = JSON.parseObject(s, SingleVipBean::class.java)
                val bundle = Bundle()
                bundle.putSerializable("id", vipBean!!.sideUserId)
                ARouter.getInstance().build("/lotto/siglevipdetail").withBundle("singleBundle", bundle).navigation()
                finish()
            }

            override fun onFail(msg: String) {
                ToastUtil.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                hideLoading()
            }
        })
    }

    /**
     * 构建UI
     */
    fun updateUi() {
        // Seeds headerUrl with the stored path so that saving without picking a new photo sends
        // the existing header back unchanged.
        if (vipBean != null) {
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + vipBean!!.headPath, this, iv_editheader)
            headerUrl = vipBean!!.headPath ?: ""
            tv_name.setText(vipBean!!.name)
            tv_phone.setText(vipBean!!.phone)
            tv_birth.setText(vipBean!!.birthday)
            tv_remark.setText(vipBean!!.reserve1)

            if (vipBean!!.gender == 1) {
                tv_gender.text = "男"
            } else if (vipBean!!.gender == 2) {
                tv_gender.text = "女"
            } else {
                tv_gender.text = "未知"
            }
            if (!TextUtils.isEmpty(vipBean!!.fitnessType)) {
                // Reverses the join in submitData, so stored types become the initial selection
                // that showFitType highlights.
                val trainTypeList = vipBean!!.fitnessType.split(spliterator)
                selTagList!!.addAll(trainTypeList)
            }

            queryFitType()
        }
    }

    /**
     * 显示性别选择弹出框
     */
    fun showGender() {
        // options1 is the chosen row index into genderList; the other two picker levels are
        // unused.
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, v -> tv_gender.text = genderList!![options1] }
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<Any>()
        pvOptions.setPicker(genderList)
        pvOptions.show()
    }

    /**
     * 出生日期的弹框显示
     */
    fun showBirthPop() {
        val selectedDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Fallback start date, used when the member has no birthday; a stored birthday not in
        // yyyy-MM-dd form makes parse throw.
        var tempDate = "1987-07-08"
        if (vipBean != null) {
            if (!TextUtils.isEmpty(vipBean!!.birthday)) {
                tempDate = vipBean!!.birthday
            }
        }
        val date = sdf.parse(tempDate)
        selectedDate.time = date
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 1900; the end of the range is the
        // current date.
        startDate.set(1900, 0, 1)
        // The type array shows only year, month and day, and the chosen date is written back in
        // the same yyyy-MM-dd form that submitData sends.
        val pvTime = TimePickerBuilder(this) { date1, v ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            tv_birth.text = sdf.format(date1)
        }.setLineSpacingMultiplier(2f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build()
        pvTime.show(window.decorView)
    }

    /**
     * 查询健身类型
     */
    fun queryFitType() {
        // The custom lists are cleared before the request, so they stay empty if the request
        // fails. typeList is cleared only on success.
        customerTagList!!.clear()
        customerTagIDList!!.clear()
        val map = HashMap<String, String>()
        map.put("pageNum", "1")
        // Requests only the first page of 20 types, so later pages never appear as tags.
        map.put("pageSize", "20")
        HttpManager.getVipFitTypeList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject) {
                hideLoading()
                typeList!!.clear()
                val jsonArray = JsonUtil.getJsonArray(jsonObject, "records")
                val numSize = jsonArray.length()
                for (i in 0 until numSize) {
                    try {
                        val obj = jsonArray[i] as JSONObject
                        val body = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), FitTypeRequestBody::class.java)
                        typeList!!.add(body.fitnessName)
                        // Types with isDefault == 0 count as custom and are also collected for the
                        // tag-editing route. A record that fails to parse is skipped.
                        if (body.isDefault == 0) {
                            customerTagList!!.add(body.fitnessName)
                            customerTagIDList!!.add(body)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                typeList!!.add("自定义")
                showFitType()
            }

            override fun onFail(msg: String) {
                showToast(msg)
                hideLoading()
            }
        })
    }

    /**
     * 显示健身类型
     */
    fun showFitType() {
        // Always true after queryFitType, because the custom entry is appended even when no
        // records arrive.
        if (typeList!!.size > 0) {
            tag_group_fittype.setmTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(text: String) {
                    // Tapping the custom entry reuses detailBundle, which must be non-null, to
                    // carry the custom names, the records and this activity's class name under
                    // "arouterPaht" to the tag-customer route.
                    if ("自定义" == text) {
                        detailBundle!!.putStringArrayList("customerTagList", customerTagList)
                        detailBundle!!.putParcelableArrayList("customerTagIDList", customerTagIDList)
                        detailBundle!!.putString("arouterPaht", "com.prinero.lotto_module.ui.main.viplist.VipCoachEditActivity")
                        ARouter.getInstance().build("/lotto/tagcustomer").withBundle("detailBundle", detailBundle).navigation()
                    } else {
                        // Any other tag toggles its membership in selTagList, and the whole group
                        // is redrawn so the highlight matches the selection.
                        if (selTagList!!.contains(text)) {
                            selTagList!!.remove(text)
                        } else {
                            selTagList!!.add(text)
                        }
                        tag_group_fittype.setTags(typeList, selTagList)
                    }
                }

                override fun onTagLongClick(text: String) {

                }
            })
            tag_group_fittype.setFlagClick(true)
            tag_group_fittype.setTags(typeList, selTagList)
        }
    }

    /**
     * Replaces detailBundle with the incoming one and removes each name in its
     * "customerDeleteTagList" from the selection. It then queries again so the tags match the
     * server's current types.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            detailBundle = intent.getBundleExtra("detailBundle")
            val customerDeleteTagList = detailBundle!!.getStringArrayList("customerDeleteTagList")
            for (i in customerDeleteTagList.indices) {
                if (selTagList!!.contains(customerDeleteTagList[i])) {
                    selTagList!!.remove(customerDeleteTagList[i])
                }
            }
            queryFitType()
        }
    }
}
