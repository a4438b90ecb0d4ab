/*
 * Edits one field of a member's basic profile and saves it to the server as soon as a value is
 * chosen. The launcher puts a SingleVipBaseInfoBean (field key, current value, editType, subtitle)
 * and a SingleVipBaseInfoJsonBean (member record and dictionary lists) into the intent, and
 * initView shows one input to match: a text box for type 0, a tap-to-pick field for types 1 to 4,
 * or a tag group for type 5. Taps on the pick field go through onClick to a date picker, an option
 * wheel or a ruler dialog. Each of these writes its choice into tv_pickvalue, as text and for
 * dictionaries also the item id as the view tag, then calls submitData. submitData sends the
 * record id plus the field key and value, and on success fires a refresh event and closes the
 * screen.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.lotto_module.event.SingleCoachEventUtils
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.widget.DecimalScaleRulerViewDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

class SingleVipBaseInfoEditActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Field descriptor from the intent: key picks the branch taken in initView, onClick and
     * submitData, editType picks the input style, value is the current text and subtitle the
     * screen title.
     */
    var bean: SingleVipBaseInfoBean? = null
    /**
     * Member record and dictionary data from the intent; its id goes into every save request, and
     * its gender and birthday set the starting point of the ruler and date pickers.
     */
    var jsonBean: SingleVipBaseInfoJsonBean? = null
    /**
     * Labels for the option wheel, filled in initView by key; for gender, submitData sends a
     * label's position plus one, so the order of the two adds decides the codes sent.
     */
    var strList: MutableList<String> = mutableListOf()
    /**
     * The four tag lists below are created only in the editType 5 branch and stay null for other
     * types; typeList holds every tag label shown, in dictionary order.
     */
    var typeList: ArrayList<String>? = null
    /**
     * Labels currently highlighted in the tag group; the label click listener toggles entries here
     * and redraws from it.
     */
    var selTagList: ArrayList<String>? = null
    /**
     * Dictionary entries parallel to typeList, handed to the tag group so a click can return the
     * whole entry and not only its label.
     */
    var tagContentList: ArrayList<SingleVipBaseInfoJsonBean.DictListBean>? = null
    /**
     * Ids of the selected tags; submitData sends this list, not selTagList, for editType 5.
     */
    var selTagIdList: ArrayList<Int>? = null
    companion object{
        /**
         * Both beans travel as Serializable extras under the keys initView reads back; initView
         * casts them with as, so starting this screen without them throws.
         */
        fun startToSingleVipBaseInfoEditActivity(context: Context,bean: SingleVipBaseInfoBean,jsonBean:SingleVipBaseInfoJsonBean){
            var intent = Intent(context,SingleVipBaseInfoEditActivity::class.java)
            intent.putExtra("bean",bean)
            intent.putExtra("jsonBean",jsonBean)
            context.startActivity(intent)
        }
    }
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_vip_base_info_edit
    }
    /**
     * Must run before any click handler, because it sets bean and jsonBean, which every other
     * method dereferences with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //生日1
        //手机号码 姓名 0
        bean = intent.getSerializableExtra("bean") as SingleVipBaseInfoBean
        jsonBean = intent.getSerializableExtra("jsonBean") as SingleVipBaseInfoJsonBean
        // Kept in a local so the tag listeners below can put it into their warning toast.
        var title = bean!!.subtitle
        findViewById<NewStyleNavigationBar>(R.id.view_nav_vipbase_edit).setTitle(title)
        findViewById<NewStyleNavigationBar>(R.id.view_nav_vipbase_edit).setBackClickListener(this)
        findViewById<TagGroup>(R.id.tag_group).setMBgColor(CommonUtil.getColorByTheme(this,R.attr.bg0))
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pickvalue).setOnClickListener(this)
        // editType picks the input: 0 a text box, 1 to 4 a tap-to-pick field, 5 a multi-select tag
        // group.
        when(bean!!.editType){
            0->{
                findViewById<EditText>(R.id.et_inputvalue).visibility = View.VISIBLE
                // Phone input is digits only and capped at 11 characters, names at 10; assigning
                // filters replaces any the layout declared.
                if (TextUtils.equals("phone",bean!!.key)){
                    findViewById<EditText>(R.id.et_inputvalue).inputType = InputType.TYPE_CLASS_NUMBER
                    findViewById<EditText>(R.id.et_inputvalue).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }
                if (TextUtils.equals("name",bean!!.key)){
                    findViewById<EditText>(R.id.et_inputvalue).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                }
                // A null or empty value, the literal text null, or a value of only spaces shows an
                // empty box; anything else is shown untrimmed, so " ab " stays " ab ".
                findViewById<EditText>(R.id.et_inputvalue).setText(Editable.Factory.getInstance().newEditable(if(TextUtils.isEmpty(bean!!.value)|| TextUtils.equals("null",bean!!.value)) "" else if(TextUtils.isEmpty(bean!!.value!!.trim())) "" else bean!!.value))
            }
            1,2,3,4->{
                findViewById<TextView>(R.id.tv_pickvalue).visibility = View.VISIBLE
                // Shows the raw value first; the gender branch below overrides it with a label.
                findViewById<TextView>(R.id.tv_pickvalue).text = bean!!.value
                when(bean!!.key){
                    "gender"->{
                        //性别
                        strList.add("男")
                        strList.add("女")
                        // Maps the stored code to a label: an empty value, "0" and "1" give the
                        // first label, and any other text gives the second.
                        findViewById<TextView>(R.id.tv_pickvalue).text = when {
                            !TextUtils.isEmpty(bean!!.value) -> {
                                when {
                                    TextUtils.equals(bean!!.value, "0") -> "男"
                                    TextUtils.equals(
                                        bean!!.value,
                                        "1"
                                    ) -> "男"
                                    else -> "女"
                                }
                            }
                            else -> "男"
                        }
                    }
                    "height"->{
                        //身高
                        for (i in 150 .. 199) {
                            // Produces 50 entries, "150.0" through "199.0".
                            strList.add("$i.0")
                        }
                    }
                    "weight",
                    "targetWeight"->{
                        //体重
                        for (i in 35 .. 99) {
                            // Produces 65 entries, "35.0" through "99.0".
                            strList.add("$i.0")
                        }
                    }
                }
                // Opens the matching picker at once through onClick, so the user lands straight in
                // the chooser.
                findViewById<TextView>(R.id.tv_pickvalue).performClick()
            }
            5->{
                //运动爱好
                //健身目标
                findViewById<TagGroup>(R.id.tag_group).visibility= View.VISIBLE
                // Created fresh here so the listeners and submitData can use them with !!.
                typeList = ArrayList()
                selTagList = ArrayList()
                tagContentList = ArrayList<SingleVipBaseInfoJsonBean.DictListBean>()
                selTagIdList = ArrayList()
                var tagTypeList:List<Int>? = null
                var tagContentTypeList:List<SingleVipBaseInfoJsonBean.DictListBean>? = null
                // tagTypeList receives the member's chosen ids and tagContentTypeList the full
                // dictionary for the key.
                when(bean!!.key){
                    "dictSportHobby"->{
                        tagTypeList = jsonBean?.dictSportHobby
                        tagContentTypeList = jsonBean?.dictSportHobbyList
                    }
                    "dictFitnessGoal"->{
                        tagTypeList = jsonBean?.dictFitnessGoal
                        tagContentTypeList = jsonBean?.dictFitnessGoalList
                    }
                }
                if (tagTypeList!=null) {
                    var needAddTypeList = true
                    // The whole dictionary is copied into typeList and tagContentList only during
                    // the first outer pass, while every pass adds the entries matching the current
                    // chosen id; chosen ids [2,5] over dictionary ids 1 to 5 show five labels with
                    // those for 2 and 5 selected, in chosen-id order.
                    for (item in tagTypeList){
                        for (itemDict in tagContentTypeList!!){
                            if (item ==itemDict.dictItemId ){
                                selTagList?.add(itemDict.dictItemName)
                                selTagIdList?.add(itemDict.dictItemId)
                            }
                            if (needAddTypeList){
                                typeList?.add(itemDict.dictItemName)
                                tagContentList?.add(itemDict)
                            }
                        }
                        needAddTypeList = false
                    }
                }
                // With no chosen ids the outer loop never runs, so the full dictionary is copied
                // here instead.
                if (typeList!!.size <=0){
                    for (itemDict in tagContentTypeList!!){
                        typeList?.add(itemDict.dictItemName)
                        tagContentList?.add(itemDict)
                    }
                }
                findViewById<TagGroup>(R.id.tag_group).setFlagClick(true)
                // Gets the clicked DictListBean and toggles its id in selTagIdList, refusing to
                // remove the last remaining id and showing a toast instead.
                findViewById<TagGroup>(R.id.tag_group).setTagClickContentListener(object : TagView.OnTagClickContentListener{
                    override fun callBackTagContent(value: Any?) {
                        val historyTime = value as SingleVipBaseInfoJsonBean.DictListBean
                        if (selTagIdList!!.contains(historyTime.dictItemId)) {
                            if (selTagIdList!!.size == 1) {
                                showToast("至少选择一种"+title)
                            }else {
                                selTagIdList!!.remove(historyTime.dictItemId)
                            }
                        }else {
                            selTagIdList!!.add(historyTime.dictItemId)
                        }
                    }
                })
                // Toggles the clicked label in selTagList and redraws the group; its last-item
                // guard reads the size of selTagIdList, not of selTagList.
                findViewById<TagGroup>(R.id.tag_group).setmTagClickListener(object : TagView.OnTagClickListener{
                    override fun onTagClick(tag: String) {
                        if (selTagList!!.contains(tag)) {
                            if (selTagIdList!!.size == 1) {
                                showToast("至少选择一种"+title)
                            }else {
                                selTagList!!.remove(tag)
                            }
                        }else {
                            selTagList!!.add(tag)
                        }
                        // Redraws so the highlighting matches selTagList.
                        findViewById<TagGroup>(R.id.tag_group).setTagContentTags(typeList,selTagList,tagContentList)
                    }
                    override fun onTagLongClick(tag: String) {
                    }

                })
                findViewById<TagGroup>(R.id.tag_group).setTagContentTags(typeList,selTagList,tagContentList)
            }
        }
    }
    /**
     * Clamps a stored weight for the ruler's start: empty or non-positive gives the default, above
     * max gives max, below min gives min, otherwise the input unchanged; ("600","70","20","500")
     * returns "500", and text that is not a number makes toFloat throw NumberFormatException.
     */
    fun returnWeight(weight:String?,defaultWeight:String,minWeight:String,maxWeight:String):String?{
        return when {
            TextUtils.isEmpty(weight) -> {
                defaultWeight
            }
            weight!!.toFloat() <= 0 -> {
                defaultWeight
            }
            weight.toFloat() > maxWeight.toFloat() -> {
                maxWeight
            }
            weight.toFloat() < minWeight.toFloat() -> {
                minWeight
            }
            else -> {
                weight
            }
        }
    }
    /**
     * Same clamping for heights: ("200","170","150","190") gives "190", ("0",…) gives "170", and
     * ("165.5",…) gives "165.5".
     */
    fun returnHeight(height:String?,defaultHeight:String,minHeight:String,maxHeight:String):String?{
        return when {
            TextUtils.isEmpty(height) -> {
                defaultHeight
            }
            height!!.toFloat() <= 0 -> {
                defaultHeight
            }
            height.toFloat() > maxHeight.toFloat() -> {
                maxHeight
            }
            height.toFloat() < minHeight.toFloat() -> {
                minHeight
            }
            else -> {
                height
            }
        }
    }
    /**
     * Taps on tv_pickvalue, including the one initView performs, open the picker for the current
     * editType; tv_submit saves directly.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_pickvalue->{
                when(bean!!.editType){
                    1->{
                        showBirthPop()
                    }
                    2->{
                        when(bean!!.key){
                            "dictNation"->{
                                // The default is the current value, with a fixed label when that
                                // is empty; if it matches no dictionary name, indexOf in the
                                // picker yields -1.
                                showDictPickedView(jsonBean?.dictNationList,if(TextUtils.isEmpty(bean!!.value)) "汉族" else bean!!.value!!)
                            }
                            "dictVisitType"->{
                                showDictPickedView(jsonBean?.dictVisitTypeList,if(TextUtils.isEmpty(bean!!.value)) "自来访" else bean!!.value!!)
                            }
                        }
                    }
                    // Native place uses its own list type and stores the entry's id; the default
                    // again falls back to a fixed label when the value is empty.
                    3->{
                        //籍贯
                        showNativePickedView(jsonBean?.nativePlaceList,if(TextUtils.isEmpty(bean!!.value)) "广东省" else bean!!.value!!)
                    }
                    4->{
                        val value:String = when(bean!!.key){
                            "gender"->{
                                if (TextUtils.isEmpty(bean!!.value)){
                                    "男"
                                }else{
                                    bean!!.value!!
                                }
                            }
                            "height"->{
                                var defValue = 0F
                                // The start height depends on jsonBean.gender: codes 0 and 1 use
                                // 170 clamped to 150..190, code 2 uses 160 clamped to 150..180,
                                // and any other code leaves the ruler at 0.
                                when(jsonBean!!.gender){
                                    1,0->{
                                        //身高
                                        defValue = returnHeight(bean!!.value,"170","150","190")!!.toFloat()
                                    }
                                    2->{
                                        //身高
                                        defValue = returnHeight(bean!!.value,"160","150","180")!!.toFloat()
                                    }
                                }
                                // The ruler spans 20 to 500 in steps of 1; a choice is written to
                                // the field and saved straight away.
                                DecimalScaleRulerViewDialog(bean!!.subtitle.toString(), defValue,minValue = 20f,maxValue = 500F,spanValue = 1f,object : DecimalScaleRulerViewDialog.SelectItemListener{
                                    override fun selectResult(value: String) {
                                        findViewById<TextView>(R.id.tv_pickvalue).text = value
                                        submitData()
                                    }

                                }).showPicker(supportFragmentManager)
                                // Returns so showStringPickedView is skipped; only gender and
                                // unlisted keys reach it.
                                return
                            }
                            "weight","targetWeight"->{
                                var defValue = 0F
                                // Default weights are 70 for codes 0 and 1 and 55 for code 2, each
                                // clamped to 20..500, the same range as the ruler; other codes
                                // start at 0.
                                when(jsonBean!!.gender){
                                    1,0->{
                                        //体重
                                        defValue = returnWeight(bean!!.value,"70","20","500")!!.toFloat()
                                    }
                                    2->{
                                        //体重
                                        defValue = returnWeight(bean!!.value,"55","20","500")!!.toFloat()
                                    }
                                }

                                // Weight uses a 0.1 step, unlike height's step of 1.
                                DecimalScaleRulerViewDialog(bean!!.subtitle.toString(), defValue,minValue = 20f,maxValue = 500F,spanValue = 0.1f,object : DecimalScaleRulerViewDialog.SelectItemListener{
                                    override fun selectResult(value: String) {
                                        findViewById<TextView>(R.id.tv_pickvalue).text = value
                                        submitData()
                                    }

                                }).showPicker(supportFragmentManager)
                                return
                            }
                            else->{
                                ""
                            }
                        }
                        // Reached for gender and for any unlisted key, the latter with an empty
                        // default.
                        showStringPickedView(strList,value)

                    }
                }
            }
            R.id.tv_submit->{
                submitData()
            }
        }
    }

    /**
     * Single-column wheel over opts; picking an entry writes its label into tv_pickvalue and saves
     * at once, without setting a view tag, so it suits editTypes whose save reads the text (1 and
     * 4).
     */
    fun showStringPickedView(opts:List<String>,defaultValue:String) {
        val pvOptions =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1,option2,options3,v ->
                    //返回的分别是三个级别的选中位置
                    findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                    submitData()
                })
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(CommonUtil.getColorByTheme(this,R.attr.brandColor))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build<String>()

        pvOptions.setNPicker(opts?.toList(),null,null)
        // indexOf returns -1 when the default label is not in opts.
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        pvOptions.show()
    }

    fun showBirthPop() {
        // endDate stays at the current moment, so a future date cannot be picked.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        // The start date comes from jsonBean.birthday, not bean.value, falling back to 1990-01-01;
        // a birthday not in yyyy-MM-dd form makes parse throw ParseException.
        var dateStr = if (bean == null){
            "1990-01-01"
        }else if (TextUtils.isEmpty(jsonBean!!.birthday)){
            "1990-01-01"
        }else{
            jsonBean!!.birthday!!
        }
        val date = format.parse(dateStr)
        selectedDate.time = date
        // Earliest pickable date is 1 January 1900; Calendar months are zero-based.
        startDate.set(1900, 0, 1)
        // The type flags enable year, month and day wheels only.
        val pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date: Date, v: View ->
                //选中事件回调
                var format = SimpleDateFormat("yyyy-MM-dd")
                // Written back in the yyyy-MM-dd form that submitData sends as plain text for
                // editType 1.
                findViewById<TextView>(R.id.tv_pickvalue).text = format.format(date)
                submitData()
            })
            .setLineSpacingMultiplier(2F)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))//确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
            .build()

        pvTime.show(window?.decorView)
    }
    /**
     * Like showStringPickedView, but also stores the picked entry's dictItemId as the tv_pickvalue
     * tag, which submitData needs for editType 2; a null list throws at the !!.
     */
    fun showDictPickedView(dictBeanList:List<SingleVipBaseInfoJsonBean.DictListBean>?,defaultValue:String) {
        val opts = mutableListOf<String>()
        dictBeanList!!.forEach {
            opts.add(it.dictItemName)
        }
        val pvOptions =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1,option2,options3,v ->
                    //返回的分别是三个级别的选中位置
                    findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                    findViewById<TextView>(R.id.tv_pickvalue).tag = dictBeanList[options1].dictItemId
                    submitData()
                })
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build<String>()

        pvOptions.setNPicker(opts?.toList(),null,null)
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        pvOptions.show()
    }
    /**
     * Province picker for editType 3; the chosen entry's id goes into the view tag for submitData.
     */
    fun showNativePickedView(nativeBeanList:List<SingleVipBaseInfoJsonBean.NativePlaceListBean>?,defaultValue:String) {
        val opts = mutableListOf<String>()
        nativeBeanList!!.forEach {
            opts.add(it.provinceName)
        }
        val pvOptions =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1,option2,options3,v ->
                    //返回的分别是三个级别的选中位置
                    findViewById<TextView>(R.id.tv_pickvalue).text = opts[options1]
                    findViewById<TextView>(R.id.tv_pickvalue).tag = nativeBeanList[options1].id
                    submitData()
                })
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build<String>()

        pvOptions.setNPicker(opts?.toList(),null,null)
        pvOptions.setSelectOptions(opts.indexOf(defaultValue))
        pvOptions.show()
    }


    /**
     * Builds the request from the current input: always the record id, plus one entry under
     * bean.key whose value type depends on editType; a failed check shows a toast and returns
     * without sending.
     */
    fun submitData(){
        val paramsMap = HashMap<String, Any?>()
        paramsMap["id"] = jsonBean!!.id
        when(bean!!.editType){
            0->{
                //手机号码格式问题
                if (TextUtils.equals("phone",bean!!.key)){
                    // An empty phone skips the format check here but is still refused by the empty
                    // check further down.
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_inputvalue).text.toString())){
                        if (!CommonUtil.isPhoneFormat(findViewById<EditText>(R.id.et_inputvalue).text.toString())){
                            ToastUtil.showText(this, "手机号码格式不正确")
                            return
                        }
                    }

                }
                paramsMap[bean!!.key!!] = findViewById<EditText>(R.id.et_inputvalue).text.toString()
            }
            2->{
                // Types 2 and 3 send the id a picker stored in the view tag; until a picker sets
                // it the tag is not an Int and the save is refused.
                paramsMap[bean!!.key!!] = (findViewById<TextView>(R.id.tv_pickvalue).tag as? Int) ?: run {
                    ToastUtil.showText(this, "保存的数据不能为空")
                    return
                }
            }
            3->{
                paramsMap[bean!!.key!!] = (findViewById<TextView>(R.id.tv_pickvalue).tag as? Int) ?: run {
                    ToastUtil.showText(this, "保存的数据不能为空")
                    return
                }
            }
            // Birthday, height and weight send the displayed text, such as "1990-01-01" or "72.5".
            1,4->{
                paramsMap[bean!!.key!!] = findViewById<TextView>(R.id.tv_pickvalue).text.toString()
                // Gender instead sends the label's position in strList plus one: the first label
                // gives 1, the second 2, and a label missing from the list 0.
                if (TextUtils.equals(bean!!.key, "gender")) {
                    //性别
                    paramsMap[bean!!.key!!] = strList.indexOf(findViewById<TextView>(R.id.tv_pickvalue).text.toString()) + 1
                }
            }
            5->{
                paramsMap[bean!!.key!!] = selTagIdList!!
            }
        }
        // These checks run after the map is filled and only decide whether the request is sent.
        if (bean!!.editType == 5){
            if (selTagIdList!!.size<=0){
                ToastUtil.showText(this, "请至少选择一个保存")
                return
            }
        }
        if (bean!!.editType == 0){
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_inputvalue).text.toString())){
                ToastUtil.showText(this, "保存的数据不能为空")
                return
            }
        }
        // On success a refresh event is published before finish, so listeners of
        // refreshVipBaseInfoDetail can reload; on failure the server message is shown and the
        // screen stays open for another try.
        HttpManager.editMemberDetailInfo(paramsMap,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()
                finish()
            }
            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }
}
