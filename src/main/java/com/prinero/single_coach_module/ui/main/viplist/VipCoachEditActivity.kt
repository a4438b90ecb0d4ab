/*
 * Edits an existing member profile. ARouter injection supplies detailBundle, and the serialized
 * vipBean inside it prefills the form before the fitness-type list is fetched and rendered as
 * toggleable tags. On save, name, gender, phone, birthday, remark, avatar path and selected tags
 * go into AddSingleVipRequestBody, with the tags joined by spliterator. A successful post opens
 * the member detail route and closes this screen. selTagList is shared state: updateUi seeds it,
 * tag clicks toggle it, onNewIntent removes names listed in customerDeleteTagList, and submitData
 * serializes it.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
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
import com.prinero.pos.net.requestbody.FitTypeRequestBody
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.SingleVipDetailBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.net.requestbody.AddSingleVipRequestBody

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_vip_coach_edit_coach_pos.*

import org.json.JSONObject

class VipCoachEditActivity : MvcBaseActivity(), View.OnClickListener {

    @JvmField
    var detailBundle: Bundle? = null
    /**
     * The member being edited. submitData dereferences it with !!, so saving requires a bundle
     * that carried vipBean.
     */
    var vipBean: SingleVipDetailBean? = null
    var genderList: ArrayList<String>? = null
    var typeList: ArrayList<String>? = null
    /**
     * Names of the selected fitness types. Their order is kept and becomes the order in the saved
     * fitnessType string.
     */
    var selTagList: ArrayList<String>? = null
    /**
     * customerTagList and customerTagIDList are filled together from records whose isDefault is 0,
     * so index i in each refers to the same custom type.
     */
    var customerTagList: ArrayList<String>? = null
    var customerTagIDList: ArrayList<FitTypeRequestBody>? = null
    var dialogFragment: PickerPhotoDialogFragment? = null
    /**
     * Relative avatar path. The image base URL is prepended only for display; this raw value is
     * what submitData sends as headPath.
     */
    var headerUrl: String = ""
    // separator between fitness types in one string
    var spliterator: Char = '\u0001'

    override fun getLayoutID(): Int {
        return R.layout.activity_vip_coach_edit_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //必填提示符号
        val colorSpan = ForegroundColorSpan(Color.RED)
        val ss = SpannableStringBuilder(tv_name_label.text.toString())
        // Colors only the character at index 3, so the label text must be at least four characters
        // long or setSpan throws.
        ss.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_name_label.text = ss

        val ss2 = SpannableStringBuilder(tv_gender_label.text.toString())
        ss2.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_gender_label.text = ss2

        tv_name.addFilter("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}$")
        tv_remark.addFilter("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}$")
        // Must run before detailBundle is read below, because injection is what fills it from the
        // intent.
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
        genderList = ArrayList()
        genderList!!.add("男")
        genderList!!.add("女")

        detailBundle?.let {
            vipBean = it.getSerializable("vipBean") as SingleVipDetailBean?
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
            dialogFragment =
                PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM or PickerPhotoDialogFragment.MODE_CLIP)
            // Only the first uploaded path is kept; an empty result list leaves the current avatar
            // unchanged.
            dialogFragment!!.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                override fun callback(list: ArrayList<String>) {
                    if (list.size > 0) {
                        headerUrl = list[0]
                        ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + headerUrl, mContext, iv_editheader)
                    }

                }
            })
        } else if (id == ll_detailback.id) {
            finish()
        }
    }

    /**
     * 选择性别
     * */
    fun showGender() {
       var   singlePicker = OptionsPickerBuilder(this@VipCoachEditActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options: Int, v: View?) {
                // options1 indexes genderList, so the shown label is exactly one of the two
                // strings that submitData maps back to 1 or 2.
                tv_gender.text = genderList!![options1]
            }
        }).setLineSpacingMultiplier(2.0f)
            .setSubmitColor(ContextCompat.getColor(this@VipCoachEditActivity, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this@VipCoachEditActivity, R.color.color_txt_main2))
            .build<String>()
        singlePicker.setPicker(genderList)
        singlePicker.show()
    }

    /**
     * 选择生日
     * */
    fun showBirthPop() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        var birthStr = "1987-07-08";
        val formatter = SimpleDateFormat("yyyy-MM-dd");
        // The preselected date comes from the stored vipBean birthday, not from tv_birth, so a
        // date picked earlier on this screen is not reselected. A fixed default is used when the
        // birthday is empty.
        vipBean?.let {
            if (!TextUtils.isEmpty(it.birthday)) {
                birthStr = it.birthday
            }
        }
        // birthStr must be in yyyy-MM-dd form; parse throws ParseException for any other text.
        val aDate = formatter.parse(birthStr)
        selectedDate.time = aDate
        ( startDate).set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        var singlePicker = TimePickerBuilder(
            this@VipCoachEditActivity,
            OnTimeSelectListener { date, v -> //选中事件回调
                val formats = SimpleDateFormat("yyyy-MM-dd")
                tv_birth.text = formats.format(date)
            })
            .setLineSpacingMultiplier(2.0f)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitColor(ContextCompat.getColor(this@VipCoachEditActivity, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this@VipCoachEditActivity, R.color.color_txt_main2))
            .build()

        singlePicker.show(window.decorView)
         
    }


    /**
     * 完成编辑
     * */
    fun submitData() {
        // The coach type is read from the logged-in user's stored record at save time.
        var coachPosition =
            DBManager.getInstance().queryUser().returnExtraRoleCode()
        val requestBody = AddSingleVipRequestBody()
        requestBody.name = tv_name.text.toString()
        requestBody.gender = if (tv_gender.text.toString() == "男") 1 else 2
        // Final gender code: 1 and 2 for the two picker labels, and 0 for anything else, such as
        // the unknown label that updateUi shows.
        if (tv_gender.text.toString() == "男") {
            requestBody.gender = 1
        } else if (tv_gender.text.toString() == "女") {
            requestBody.gender = 2
        } else {
            requestBody.gender = 0
        }
        requestBody.phone = tv_phone.text.toString()
        // Phone is optional. Only a non-empty value is format-checked, and a bad one aborts before
        // any request is sent.
        if (!TextUtils.isEmpty(requestBody.phone) && !CommonUtil.isPhoneFormat(requestBody.phone)) {
            ToastUtil.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        requestBody.coachType = coachPosition
        requestBody.memberId = vipBean!!.sideUserId
        requestBody.birthday = tv_birth.text.toString()
        requestBody.reserve1 = tv_remark.text.toString()
        requestBody.headPath = headerUrl
        // Tags are joined with spliterator, so [A, B] becomes A, the separator char, then B. A
        // null or empty list sends an empty string.
        if (selTagList != null ) {
            if (selTagList!!.size > 0) {
                requestBody.fitnessType =
                    selTagList!!.joinToString(separator = spliterator.toString())
            } else {
                requestBody.fitnessType = ""
            }
        }else{
            requestBody.fitnessType = ""
        }
        showLoading()

        HttpManager.postAddSingleVipInfo(requestBody, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                var singleVipBean =
                    JSON.parseObject(result, SingleVipBean::class.java)
                var singleBundle = Bundle()
                // The detail route gets the member's sideUserId under key id, and this screen then
                // finishes.
                singleBundle.putSerializable("id", vipBean!!.sideUserId)
                ARouter.getInstance()
                    .build("/singlecoach/siglevipdetail")
                    .withBundle("singleBundle", singleBundle)
                    .navigation()
                finish()
            }

            override fun onFail(msg: String) {
                ToastUtil.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                hideLoading()
            }
        })
     
    }

    fun updateUi() {
        vipBean?.let {
            ImageLoader.setHeadImageResource(
                SharePreferenceUtil.getImageUrl() + it.headPath,
                this,
                iv_editheader
            )
            // A null headPath becomes an empty string, so a save without a new avatar sends empty
            // rather than null.
            headerUrl = it.headPath ?: ""
            tv_name.setText(it.name)
            tv_phone.setText(it.phone)
            tv_birth.text = it.birthday
            tv_remark.setText(it.reserve1)
            if (it.gender == 1) {
                tv_gender.text = "男"
            } else if(it.gender == 2) {
                tv_gender.text = "女"
            }else{
                tv_gender.text = "未知"
            }
            // The stored string is split on spliterator and appended, so A, separator, B yields
            // [A, B].
            if (!it.fitnessType.isNullOrEmpty()) {
                var typeArr = it.fitnessType.split(spliterator)
                selTagList!!.addAll(typeArr)
            }

            queryFitType()
        }
    }

    /**
     * 请求健身类型数据
     * */
    fun queryFitType() {
        // The custom lists are cleared when the request starts; typeList is cleared only once a
        // response arrives.
        customerTagList!!.clear()
        customerTagIDList!!.clear()
        val params = HashMap<String, String>()
        params["pageNum"] = "1"//当前页
        params["pageSize"] = "20"//当前数量
        HttpManager.getVipFitTypeList(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                //结果
                hideLoading()
                typeList!!.clear()
                var jsonArray = JsonUtil.getJsonArray(result, "records")
                // Each record is parsed on its own; one that fails to cast or parse is logged and
                // skipped without stopping the loop.
                for (i in 0 until jsonArray.length()) {
                    try {
                        val jsonObject = jsonArray[i] as JSONObject
                        val requestBody = com.alibaba.fastjson.JSONObject.parseObject(
                            jsonObject.toString(),
                            FitTypeRequestBody::class.java
                        )
                        typeList!!.add(requestBody.fitnessName)
                        // isDefault 0 marks a custom type. Those also go into the parallel lists
                        // that are handed to the custom-tag route.
                        if (requestBody.isDefault == 0) {
                            customerTagList!!.add(requestBody.fitnessName)
                            customerTagIDList!!.add(requestBody)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The custom entry is appended after every fetched name, and it is the only tag
                // that navigates instead of toggling.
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
     * 展示健身类型
     * */
    fun showFitType() {
        // When reached from onSuccess, the list always holds at least the custom entry.
        if (typeList!!.size  > 0) {
            tag_group_fittype.setmTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(text: String) {
                    if ("自定义" == text) {
                        // The custom lists and this activity's class name are added to the same
                        // detailBundle that arrived with the intent, then passed to the custom-tag
                        // route.
                        detailBundle!!.putStringArrayList(
                            "customerTagList",
                            customerTagList
                        )
                        detailBundle!!.putParcelableArrayList(
                            "customerTagIDList",
                            customerTagIDList
                        )
                        detailBundle!!.putString(
                            "arouterPaht",
                            "com.prinero.single_coach_module.ui.main.viplist.VipCoachEditActivity"
                        )
                        ARouter.getInstance()
                            .build("/singlecoach/tagcustomer")
                            .withBundle("detailBundle", detailBundle)
                            .navigation()
                    } else {
                        // Any other tag toggles its membership, and the whole group is re-rendered
                        // from typeList and selTagList.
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

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // The incoming bundle replaces detailBundle. Every name in customerDeleteTagList is
            // dropped from the selection before the types are fetched again.
            detailBundle = it.getBundleExtra("detailBundle")
            var deleteList = detailBundle!!.getStringArrayList("customerDeleteTagList")
            for (i in 0 until deleteList.size) {
                if (selTagList!!.contains(deleteList[i])) {
                    selTagList!!.remove(deleteList[i])
                }
            }
            queryFitType()
        }
    }

}
