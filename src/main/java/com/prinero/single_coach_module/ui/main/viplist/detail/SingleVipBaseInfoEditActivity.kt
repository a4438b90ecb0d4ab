/*
 * Lets the user edit one field of a member's base info and saves that field to the server. Launch
 * extras "bean" and "jsonBean" supply the field and the member's full detail. initView picks the
 * editor from bean.editType: 0 is a text box; 1–4 are a picker that opens at once; 5 is a tag
 * group. Each picker or ruler choice calls submitData at once, as does the submit button.
 * submitData puts the member id and the single edited key into a map, checks it, sends it with
 * HttpManager.editMemberDetailInfo, and on success fires a refresh event and finishes.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.TagGroup
import com.prinero.commonlib.widget.TagView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.widget.DecimalScaleRulerViewDialog
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * des 会员详情基础信息编辑
 */
class SingleVipBaseInfoEditActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Describes the field being edited: key, subtitle (the title), current value and editType.
     * Read in initView; it must be non-null before onClick or submitData run, since both
     * force-unwrap it.
     */
    var bean: SingleVipBaseInfoBean? = null
    /**
     * Member's full detail: its id (sent as "id"), gender, birthday, the current dict selections
     * and the option lists shown by each picker.
     */
    var jsonBean: SingleVipBaseInfoJsonBean? = null
    /**
     * Plain-string options for the gender, height and weight keys, filled in initView. For gender,
     * the submitted value is an item's index in this list plus one.
     */
    var strList: MutableList<String> = ArrayList()
    //标签相关
    var typeList: ArrayList<String>? = null//所有类型
    /**
     * Names of the selected tags, passed to TagGroup so it can mark them as chosen.
     */
    var selTagList: ArrayList<String>? = null//所有选中的类型
    /**
     * Dict entries in display order, one for each name in typeList; TagGroup hands one back
     * through callBackTagContent when a tag is tapped.
     */
    var tagContentList: ArrayList<SingleVipBaseInfoJsonBean.DictListBean>? =
        null//所有类型对应的内容
    /**
     * Ids of the selected tags; this is the list submitData sends for editType 5.
     */
    var selTagIdList: ArrayList<Int>? = null//所有选中的id

    override fun getLayoutID(): Int = R.layout.activity_single_vip_base_info_edit

    /**
     * Builds one editor from bean.editType and fills it from bean.value. Click listeners are set
     * before any performClick so that the picker can open during initView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Unchecked casts: if either extra is missing, the cast throws and the activity fails to
        // start. Use startToSingleVipBaseInfoEditActivity, which sets both extras.
        bean = intent.getSerializableExtra("bean") as SingleVipBaseInfoBean
        jsonBean = intent.getSerializableExtra("jsonBean") as SingleVipBaseInfoJsonBean
        val title = bean!!.subtitle
        findViewById<NewStyleNavigationBar>(R.id.view_nav_vipbase_edit).apply {
            setTitle(title)
            setBackClickListener(this@SingleVipBaseInfoEditActivity)
        }
        var tagBg = CommonUtil.getColorByTheme(this, R.attr.bg0)

        findViewById<TagGroup>(R.id.tag_group).apply {
            setMBgColor(tagBg)
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pickvalue).setOnClickListener(this)
        when (bean!!.editType) {
            0 -> {
                findViewById<EditText>(R.id.et_inputvalue).visibility = View.VISIBLE
                // The phone key gets a numeric keyboard and at most 11 characters; the name key is
                // capped at 10 characters.
                if (TextUtils.equals("phone", bean!!.key)) {
                    findViewById<EditText>(R.id.et_inputvalue).inputType = InputType.TYPE_CLASS_NUMBER
                    findViewById<EditText>(R.id.et_inputvalue).filters = arrayOf(InputFilter.LengthFilter(11))
                }
                if (TextUtils.equals("name", bean!!.key)) {
                    findViewById<EditText>(R.id.et_inputvalue).filters = arrayOf(InputFilter.LengthFilter(10))
                }
                // Blank values and the literal text "null" both show as an empty box, so "null" is
                // never edited or sent back as a real value.
                findViewById<EditText>(R.id.et_inputvalue).text = Editable.Factory.getInstance().newEditable(
                    if (TextUtils.isEmpty(bean!!.value)
                        || TextUtils.equals("null", bean!!.value)
                        || TextUtils.isEmpty(bean!!.value.trim())
                    ) "" else bean!!.value
                )
            }
            // Picker types share one TextView. Its text is what gets submitted, except for types 2
            // and 3, which send the id stored in its tag.
            1, 2, 3, 4 -> {
                findViewById<TextView>(R.id.tv_pickvalue).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pickvalue).text = bean!!.value
                when (bean!!.key) {
                    "gender" -> {
                        strList.add("男")
                        strList.add("女")
                        // Maps the stored gender value to a label; an empty value, "0" and "1"
                        // give "男", and anything else gives "女".
                        findViewById<TextView>(R.id.tv_pickvalue).text =
                            when {
                                TextUtils.isEmpty(bean!!.value) -> "男"
                                TextUtils.equals(bean!!.value, "0") -> "男"
                                TextUtils.equals(bean!!.value, "1") -> "男"
                                else -> "女"
                            }
                    }
                    "height" -> {
                        // Adds "150.0" to "199.0", 50 entries in all.
                        for (i in 150..199) {
                            strList.add((i).toString() + ".0")
                        }
                    }
                    "weight", "targetWeight" -> {
                        // Adds "35.0" to "99.0", 65 entries, used for both weight and target
                        // weight.
                        for (i in 35..99) {
                            strList.add((i).toString() + ".0")
                        }
                    }
                }
                // Runs onClick for tv_pickvalue at once, so the matching picker opens as soon as
                // the screen appears.
                findViewById<TextView>(R.id.tv_pickvalue).performClick() //弹出对应的 dialog
            }
            // Tag editor: shows every option of the dict list chosen by key and marks those
            // already saved on the member.
            5 -> {
                findViewById<TagGroup>(R.id.tag_group).visibility = View.VISIBLE
                typeList = ArrayList()
                selTagList = ArrayList()
                tagContentList = ArrayList()
                selTagIdList = ArrayList()
                var selectTypeList: List<Number>? = null
                var allTypeList: List<SingleVipBaseInfoJsonBean.DictListBean>? = null

                when (bean!!.key) {
                    "dictFitnessGoal" -> {
                        selectTypeList = jsonBean?.dictFitnessGoal
                        allTypeList = jsonBean?.dictFitnessGoalList
                    }
                    "dictSportHobby" -> {
                        selectTypeList = jsonBean?.dictSportHobby
                        allTypeList = jsonBean?.dictSportHobbyList
                    }
                }
                //循环得到默认保存的类型
                if (selectTypeList != null) {
                    // The outer loop runs once for each saved id. Only its first pass copies all
                    // options into typeList and tagContentList, so they are not duplicated.
                    // Example: saved ids [3,5] and 4 options gives 4 tags; 3 is matched on pass
                    // one and 5 on pass two.
                    var isFirst = true
                    for (d in selectTypeList) {
                        var isSelId = d.toInt()
                        allTypeList!!.forEach {
                            if (isSelId == it.dictItemId) {
                                selTagList?.add(it.dictItemName)
                                selTagIdList?.add(it.dictItemId)
                            }
                            if (isFirst) {//只添加一次即可
                                typeList?.add(it.dictItemName)
                                tagContentList?.add(it)
                            }
                        }
                        isFirst = false
                    }
                }
                //默认所有都不选中
                if (typeList?.size!! <= 0) {
                    allTypeList!!.forEach {
                        typeList?.add(it.dictItemName)
                        tagContentList?.add(it)
                    }
                }

                findViewById<TagGroup>(R.id.tag_group).apply {
                    setFlagClick(true)
                    // Toggles the tapped entry's id in selTagIdList. Deselecting the last id is
                    // refused with a toast, so at least one id stays selected.
                    setTagClickContentListener(object : TagView.OnTagClickContentListener {
                        override fun callBackTagContent(any: Any?) {
                            any as SingleVipBaseInfoJsonBean.DictListBean
                            if (selTagIdList!!.contains(any.dictItemId)) {
                                if (selTagIdList!!.size == 1) {
                                    showToast("至少选择一种$title")
                                    return
                                }
                                selTagIdList!!.remove(any.dictItemId)
                            } else {
                                selTagIdList!!.add(any.dictItemId)
                            }
                        }

                    })
                    // Keeps selTagList, the name list, in step with the id list, then redraws the
                    // group so the highlight matches the new selection.
                    setmTagClickListener(object : TagView.OnTagClickListener {
                        override fun onTagClick(text: String) {
                            if (selTagList!!.contains(text)) {
                                if (selTagIdList!!.size == 1) {
                                    showToast("至少选择一种$title")
                                } else {
                                    selTagList!!.remove(text)
                                }
                            } else {
                                selTagList!!.add(text)
                            }
                            this@SingleVipBaseInfoEditActivity.findViewById<TagGroup>(R.id.tag_group).setTagContentTags(
                                typeList,
                                selTagList,
                                tagContentList
                            )
                        }

                        override fun onTagLongClick(text: String) {
                        }

                    })
                }
                // First draw of the tag group, using the lists built above.
                findViewById<TagGroup>(R.id.tag_group).setTagContentTags(
                    typeList,
                    selTagList,
                    tagContentList
                )
            }
            else -> {
            }
        }
    }

    /**
     * 体重超出正常范围需要做处理
     */
    fun returnWeight(
        weight: String?,
        defaultWeight: String,
        minWeight: String,
        maxWeight: String
    ): String? {
        // Clamps a weight string. Empty or ≤0 gives the default, and values outside [min,max] are
        // pinned to the nearest bound. Example: "600" with max "500" gives "500", and "0" with
        // default "70" gives "70". Text that is not a number makes toFloat throw.
        return if (TextUtils.isEmpty(weight) || weight!!.toFloat() <= 0)
            defaultWeight
        else if (weight.toFloat() > maxWeight.toFloat())
            maxWeight
        else if (weight.toFloat() < minWeight.toFloat())
            minWeight
        else
            weight
    }

    /**
     * 身高超出正常范围需要做处理
     */
    fun returnHeight(
        height: String?,
        defaultHeight: String,
        minHeight: String,
        maxHeight: String
    ): String? {
        // Same clamping as returnWeight, applied to height. Example: "140" with min "150" gives
        // "150".
        return if (TextUtils.isEmpty(height) || height!!.toFloat() <= 0)
            defaultHeight
        else if (height.toFloat() > maxHeight.toFloat())
            maxHeight
        else if (height.toFloat() < minHeight.toFloat())
            minHeight
        else
            height
    }

    /**
     * dialog 弹窗
     */
    fun showStringPickedView(opts: List<String>, defaultValue: String) {
        val tvSubmit = CommonUtil.getColorByTheme(this, R.attr.brandColor)//确定按钮颜色
        // Single-column picker over opts. Confirming writes the chosen string to tv_pickvalue and
        // submits at once.
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                submitData()
            })
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(tvSubmit) //确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2)) //取消按钮文字颜色
                .build<String>().apply {
                    setNPicker(
                        opts.toList(),
                        null,
                        null
                    )
                }

        //设置默认选中的项目
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        // The start row is opts.indexOf(defaultValue), which is -1 when the default is not in the
        // list.
        pvOptions.show()
    }

    /**
     * Routes the pick-value tap to the editor for editType and key; the submit button goes
     * straight to submitData.
     */
    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.tv_pickvalue).id -> {
                when (bean!!.editType) {
                    //1.选择生日
                    1 -> {
                        showBirthPop()
                    }
                    //2.字典
                    2 -> {
                        when (bean!!.key) {
                            "dictNation" -> {
                                // Opens the dict picker with the current value preselected. When
                                // the value is empty, a fixed default name is used instead.
                                showDictPickedView(
                                    jsonBean?.dictNationList,
                                    if (TextUtils.isEmpty(bean!!.value)) "汉族" else bean!!.value
                                )
                            }
                            "dictVisitType" -> {
                                showDictPickedView(
                                    jsonBean?.dictVisitTypeList,
                                    if (TextUtils.isEmpty(bean!!.value)) "自来访" else bean!!.value
                                )
                            }
                        }
                    }
                    //3.地区
                    3 -> {
                        // Province picker; its confirm handler stores the province id for
                        // submitData to send.
                        showNativePickedView(
                            jsonBean?.nativePlaceList,
                            if (TextUtils.isEmpty(bean!!.value)) "广东省" else bean!!.value
                        )
                    }
                    //4.字符串列表
                    4 -> {
                        when (bean!!.key) {
                            "gender" -> {
                                showStringPickedView(
                                    strList,
                                    if (TextUtils.isEmpty(bean!!.value)) "男" else bean!!.value
                                )
                            }
                            "height" -> {
                                // Starting height from gender: 0 or 1 gives default 170 within
                                // 150–190, 2 gives default 160 within 150–180, and any other
                                // gender starts at 0.
                                val defaultHeight: Float = when {
                                    jsonBean!!.gender == 1 || jsonBean!!.gender == 0 //男
                                    -> returnHeight(bean!!.value, "170", "150", "190")!!.toFloat()
                                    jsonBean!!.gender == 2 //女
                                    -> returnHeight(bean!!.value, "160", "150", "180")!!.toFloat()
                                    else
                                    -> 0f
                                }
                                // The ruler's confirmed value string replaces the displayed text
                                // and is submitted at once.
                                DecimalScaleRulerViewDialog("${bean!!.subtitle}", defaultHeight, 20f, 500.0f,
                                    1.0f, object : DecimalScaleRulerViewDialog.SelectItemListener {
                                        override fun selectResult(value: String) {
                                            findViewById<TextView>(R.id.tv_pickvalue).text = value
                                            submitData()
                                        }
                                    }).showPicker(supportFragmentManager)
                            }
                            "weight", "targetWeight" -> {//小数点后一位
                                // Weight follows the height logic with defaults 70 and 55 and
                                // bounds 20–500. Its ruler dialog gets 0.1f where height gets
                                // 1.0f.
                                val s= when {
                                    jsonBean!!.gender == 1||jsonBean!!.gender == 0 //男
                                    -> returnWeight(bean!!.value, "70", "20", "500")!!.toFloat()
                                    jsonBean!!.gender == 2 //女
                                    -> returnWeight(bean!!.value, "55", "20", "500")!!.toFloat()
                                    else
                                    -> 0f
                                }
                                DecimalScaleRulerViewDialog("${bean!!.subtitle}", s, 20f, 500.0f,
                                    0.1f, object : DecimalScaleRulerViewDialog.SelectItemListener {
                                        override fun selectResult(value: String) {
                                            findViewById<TextView>(R.id.tv_pickvalue).text = value
                                            submitData()
                                        }
                                    }).showPicker(supportFragmentManager)
                            }
                            else -> {
                                // Any other editType 4 key shows strList with no matching default.
                                showStringPickedView(strList, "")
                            }
                        }
                    }
                }
            }
            findViewById<TextView>(R.id.tv_submit).id -> {
                submitData()
            }
            else -> {
            }
        }
    }

    /**
     * 时间选择器
     */
    fun showBirthPop() {
        //选中
        val pvTime = Calendar.getInstance()
        // Preselects the saved birthday, or 1990-01-01 when it is empty. Parsing expects
        // yyyy-MM-dd; text in another format makes parse throw.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val date = df.parse(
            if (bean != null) {
                if (TextUtils.isEmpty(jsonBean!!.birthday)) "1990-01-01" else jsonBean!!.birthday
            } else {
                "1990-01-01"
            }
        )
        pvTime.time = date
        //范围
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Allowed range runs from 1 January 1900 (Calendar months are zero-based) to the current
        // moment.
        startDate.set(1900, 0, 1)
        // Confirming formats the date as yyyy-MM-dd, shows it and submits. setType shows only the
        // year, month and day columns.
        val pvTime1 = TimePickerBuilder(this, OnTimeSelectListener { date1, _ ->
            val df1 = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_pickvalue).text = df1.format(date1)
            submitData()
        })
            .setLineSpacingMultiplier(2.0f)
            .setDate(pvTime) //这个日期会处于选中状态
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main)) //确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
            .build()
        // Shows the picker over this window's decor view.
        pvTime1.show(window?.decorView)


    }

    fun showDictPickedView(
        dictBeanList: List<SingleVipBaseInfoJsonBean.DictListBean>?,
        defaultValue: String
    ) {

        // Builds the labels from dictItemName in list order, so a row index also indexes
        // dictBeanList. The list must be non-null.
        val opts: ArrayList<String> = ArrayList()
        dictBeanList!!.forEach {
            opts.add(it.dictItemName)
        }
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                // The item id is kept in the view's tag; for editType 2, submitData sends that id,
                // not the label.
                findViewById<TextView>(R.id.tv_pickvalue).tag = dictBeanList[options1].dictItemId
                submitData()
            })
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main)) //确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<String>().apply {
                    setNPicker(
                        opts.toList(),
                        null,
                        null
                    )
                }

        //设置默认选中的项目
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        pvOptions.show()
    }

    fun showNativePickedView(
        nativeBeanList: List<SingleVipBaseInfoJsonBean.NativePlaceListBean>?,
        defaultValue: String
    ) {

        val opts: ArrayList<String> = ArrayList()
        // Province names line up by index with nativeBeanList, and the chosen item's id goes into
        // the tag.
        nativeBeanList!!.forEach {
            opts.add(it.provinceName)
        }
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                findViewById<TextView>(R.id.tv_pickvalue).tag = nativeBeanList[options1].id
                submitData()
            })
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main)) //确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build<String>().apply {
                    setNPicker(
                        opts.toList(),
                        null,
                        null
                    )
                }

        //设置默认选中的项目
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        pvOptions.show()
    }

    /**
     * Builds a map of "id" plus the one edited key and checks it. Only if every check passes does
     * it post the map.
     */
    fun submitData() {
        val paramMap = HashMap<String, Any>()
        paramMap["id"] = jsonBean!!.id
        when (bean!!.editType) {
            0 -> {
                // A non-empty phone number must pass CommonUtil.isPhoneFormat; an empty one passes
                // here and is caught by the empty check below.
                if (TextUtils.equals("phone", bean!!.key)) {//是手机格式，需要做判断
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_inputvalue).text.toString()) &&
                        !CommonUtil.isPhoneFormat(findViewById<EditText>(R.id.et_inputvalue).text.toString())
                    ) {
                        ToastUtil.showText(this, "手机号码格式不正确")
                        return
                    }
                }
                paramMap[bean!!.key] =
                    findViewById<EditText>(R.id.et_inputvalue).text.toString()
            }
            1 -> {
                paramMap[bean!!.key] = findViewById<TextView>(R.id.tv_pickvalue).text.toString()
                if (TextUtils.equals(bean!!.key, "gender")) {
                    // Gender is sent as a 1-based index into strList: "男" gives 1 and "女" gives 2.
                    // A label missing from strList gives 0.
                    paramMap[bean!!.key] = strList.indexOf(
                        findViewById<TextView>(R.id.tv_pickvalue).text.toString()
                    ) + 1
                }
            }
            2, 3 -> {
                // Sends the id stored in the tag by a dict or province picker. If the tag is
                // missing or not an Int, it shows a toast and nothing is sent.
                paramMap[bean!!.key] = (findViewById<TextView>(R.id.tv_pickvalue).tag as? Int) ?: run {
                    ToastUtil.showText(this, "保存的数据不能为空")
                    return
                }
            }
            4 -> {
                paramMap[bean!!.key] = findViewById<TextView>(R.id.tv_pickvalue).text.toString()
                if (TextUtils.equals(bean!!.key, "gender")) {
                    paramMap[bean!!.key] = strList.indexOf(
                        findViewById<TextView>(R.id.tv_pickvalue).text.toString()
                    ) + 1
                }
            }
            5 -> {
                // Sends the list of selected ids as the value.
                paramMap[bean!!.key] = selTagIdList!!
            }
        }

        // These empty checks run after the map is built, so an empty tag selection or empty text
        // box stops the save before any request.
        if (bean!!.editType == 5) {
            if (selTagIdList!!.size <= 0) {
                ToastUtil.showText(this, "请至少选择一个保存")
                return
            }
        }
        if (bean!!.editType == 0) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_inputvalue).text.toString())) {
                ToastUtil.showText(this, "保存的数据不能为空")
                return
            }
        }

        // The observer is given the lifecycle, which ties the callback to this activity.
        HttpManager.editMemberDetailInfo(paramMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                // Tells listeners to reload the member detail, then closes this editor.
                SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()
                finish()
            }

            // On failure the editor stays open so the user can retry, and the server's message is
            // shown.
            override fun onFail(msg: String) {
                showToast(msg)
            }


        })
    }

    companion object {
        /**
         * Starts the editor with both beans, using the same extra keys that initView reads back.
         */
        fun startToSingleVipBaseInfoEditActivity(
            context: Context,
            bean: SingleVipBaseInfoBean,
            jsonBean: SingleVipBaseInfoJsonBean
        ) {
            Intent(context, SingleVipBaseInfoEditActivity::class.java).apply {
                putExtra("bean", bean)
                putExtra("jsonBean", jsonBean)
                context.startActivity(this)
            }
        }
    }

}
