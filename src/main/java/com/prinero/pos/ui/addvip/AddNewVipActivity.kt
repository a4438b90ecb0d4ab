/*
 * Collects a new member's name, gender, phone, birthday, remark, avatar and fitness tags, and
 * posts them to the server. initView sets up the labels, click and text listeners and the gender
 * options, then starts queryFitType, which loads the tags that showFitType draws. Tapping a tag
 * toggles it in selTagList, while the trailing custom entry routes to a tag editing screen; when
 * that screen comes back through onNewIntent, removed tags leave the selection and the list
 * reloads. submitData validates the form, builds an AddNewVipRequestBody, and on success routes
 * the parsed member onward and finishes. The list fields are created in initView and must exist
 * before any callback dereferences them with !!.
 */
package com.prinero.pos.ui.addvip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.commonlib.widget.TagView
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.net.HttpManager
import com.prinero.pos.net.requestbody.AddNewVipRequestBody
import com.prinero.pos.net.requestbody.FitTypeRequestBody

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_add_new_vip.*

import org.json.JSONArray
import org.json.JSONObject

class AddNewVipActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Names of the tags the user has picked; they are joined into the request's fitness type on
     * submit and survive reloads unless the editor reports them deleted.
     */
    var selTagList: ArrayList<String>? = null
    /**
     * Every tag name shown in the tag group, rebuilt on each successful load, with the custom
     * entry always appended last.
     */
    var typeList: ArrayList<String>? = null
    /**
     * Names of loaded tags whose isDefault is 0, handed to the tag editing screen together with
     * their beans in customerTagIDList.
     */
    var customerTagList: ArrayList<String>? = null
    var customerTagIDList: ArrayList<FitTypeRequestBody>? = null
    /**
     * Separator placed between selected tag names when they are joined, the character with code 1;
     * with tags A and B selected, the sent value is A, that character, then B.
     */
    var spliterator: Char = 1.toChar()


    var dialogFragment: PickerPhotoDialogFragment? = null

    /**
     * Relative path of the uploaded avatar, sent as is on submit; it stays empty if no photo was
     * picked.
     */
    var headerUrl: String = ""
    var gender: java.util.ArrayList<String>? = null
    override fun getLayoutID(): Int = R.layout.activity_add_new_vip
    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_addnewvip_navigation_bar as NavigationBar
        navigationBar.setTitle("添加会员")
        navigationBar.setBackClickListener(this)

        val span = ForegroundColorSpan(Color.RED)
        val builder = SpannableStringBuilder(tv_name_label.text.toString())
        // Colours the single character at index 3 red; the label text must have at least four
        // characters or setSpan throws. The same span object is reused for the gender label below.
        builder.setSpan(span, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_name_label.text = builder
        val builder2 = SpannableStringBuilder(tv_gender_label.text.toString())
        builder2.setSpan(span, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_gender_label.text = builder2

        btn_addnewvip.setOnClickListener(this)
        tv_gender.setOnClickListener(this)
        tv_birth.setOnClickListener(this)
        iv_editheader.setOnClickListener(this)
        typeList = ArrayList();
        selTagList = ArrayList();
        customerTagList = ArrayList();
        customerTagIDList = ArrayList();
        gender = ArrayList()
        gender!!.add("男")
        gender!!.add("女")

        // Tag loading starts here, so the lists above must be created first or the response
        // callback would hit null.
        queryFitType()
        // Both watchers re-evaluate the button after each edit. Only the name affects the result,
        // since btnIsEnable ignores the phone.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnIsEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnIsEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /*
    *输入框监听，按钮的状态改变
    */
    fun btnIsEnable() {
        // The button is enabled only when the name field and the chosen gender are both non-empty;
        // whitespace-only names pass here and are rejected in submitData.
        if (!TextUtils.isEmpty(et_name.text.toString()) && !TextUtils.isEmpty(tv_gender.text.toString())) {
            btn_addnewvip.isEnabled = true
        } else {
            btn_addnewvip.isEnabled = false
        }

    }


    /**
     * 提交
     */
    fun submitData() {
        val name = et_name.text.toString()
        val gender = tv_gender.text.toString()
        val phone = et_phone.text.toString()
        // Checks run in order and stop at the first failure, each showing its own toast and
        // sending nothing.
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtil.showText("请填写姓名")
            return
        }
        // Allows 1 to 20 ASCII letters or characters in the range 4E00 to 9FA5, with nothing else.
        // It is tested on the untrimmed text, so "Li Ming" or a name with a leading space fails,
        // although the body later receives the trimmed value.
        if (!Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}\$").matcher(name).matches()) {
            ToastUtil.showText("姓名只能是英文或中文")
            return
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtil.showText("请填写性别")
            return
        }
        // The phone is optional: an empty value skips the format check and is sent as an empty
        // string.
        if (!TextUtils.isEmpty(phone) && !CommonUtil.isPhoneFormat(phone)) {
            ToastUtil.showText("手机号格式不正确")
            return
        }

        val type_id = DBManager.getInstance().queryUser().returnExtraRoleCode()
        val body: AddNewVipRequestBody = AddNewVipRequestBody()
        body.setName(et_name.text.trim().toString())
        // Gender is sent as 1 for the first picker option and 2 for any other text.
        body.setGender(if (tv_gender.text.toString().equals("男")) 1 else 2)
       body.setPhone(et_phone.text.toString())
        body.setCoachType(type_id)
        body.setBirthday(tv_birth.text.toString())
        body.setReserve1(et_remark.text.toString())
        body.setHeadPath(headerUrl)
        // An empty selection produces an empty string.
        body.setFitnessType(TextUtils.join(spliterator.toString(), selTagList!!))
        showLoading()
        HttpManager.postAddNewVipInfo(body, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                // The response is parsed as a PosVipBean and cast to Parcelable for the bundle; a
                // bean that is not Parcelable would throw a ClassCastException here, after the
                // loading indicator is already hidden.
                var toJavaObject = JSON.parseObject(result, PosVipBean::class.java)
                val bundle = Bundle()
                bundle.putParcelable("resultBean", toJavaObject as Parcelable)
                // The created member is handed on under posBundle/resultBean before this screen
                // closes.
                ARouter.getInstance().build("/pos/addvip").withBundle("posBundle", bundle).navigation()
                finish()
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
                hideLoading()
            }
        })
    }

    /*
          *显示选择性别
          */

    fun showGender() {
        // The picker callback receives the row index, which selects from the same gender list
        // passed to setPicker; the button state is re-checked because gender is one of its two
        // conditions.
        val pvNoLinkOptions = OptionsPickerBuilder(this!!,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    tv_gender.setText(gender!!.get(options1))
                    btnIsEnable()
                })
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(ContextCompat.getColor(this, com.prinero.pos.R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, com.prinero.pos.R.color.color_txt_main2))
                .build<Any>()
        pvNoLinkOptions.setPicker(gender)
        pvNoLinkOptions.show()
    }


    /**
     * The picker opens on 2000-01-01 and allows dates from 1900-01-01 up to the current moment,
     * since endDate is left at now.
     */
    fun showBirthPop() {
        val selectedDate = Calendar.getInstance()
        var sdf = SimpleDateFormat("yyyy-MM-dd");
        val startDate = Calendar.getInstance();
        val endDate = Calendar.getInstance();
        var parse = sdf.parse("2000-01-01")
        selectedDate.setTime(parse);
        startDate.set(1900, 0, 1);
        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val simpleDateFormat2 = SimpleDateFormat("yyyy-MM-dd");
            tv_birth.setText(simpleDateFormat2.format(date))
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setSubmitColor(ContextCompat.getColor(this, com.prinero.pos.R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, com.prinero.pos.R.color.color_txt_main2))
                .setLineSpacingMultiplier(2f)
                .build()
        pvTime!!.show(window.decorView)
    }


    override fun onClick(v: View) {
        when (v.id) {
            btn_addnewvip.id -> {
                submitData()
            }
            tv_gender.id -> {//选择性别
                // The keyboard is hidden first so the picker is not covered.
                hideKeyBoard(window.decorView)
                showGender()
            }
            tv_birth.id -> {//生日
                hideKeyBoard(window.decorView)
                showBirthPop()
            }
            iv_editheader.id -> {//选择头像
                // The flags are combined with a bitwise or, requesting clipping and bottom
                // placement together.
                dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_CLIP or PickerPhotoDialogFragment.MODE_BOTTOM)
                dialogFragment!!.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                    override fun callback(list: ArrayList<String>) {
                        // An empty result keeps the previous avatar. Otherwise the first path is
                        // stored as relative and shown by prefixing the image base URL from
                        // preferences.
                        if (list.size > 0) {
                            headerUrl = list.get(0)
                            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + headerUrl, getMContext(), iv_editheader)
                        }
                    }
                })
            }


        }
    }
    /**
     * 获取健身方式标签
     */
    fun queryFitType(){
        // The customer lists are cleared before the request, while typeList is cleared only on
        // success, so a failed load leaves the old tags on screen but no editable tags to pass on.
        customerTagList!!.clear()
        customerTagIDList!!.clear()
        val map = HashMap<String, String>()
        // Only the first page of up to 20 tags is requested; tags beyond that are not shown.
        map.put("pageNum", "1")
        map.put("pageSize", "20")
        HttpManager.getVipFitTypeList(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                typeList!!.clear()
                val jsonArray: JSONArray = JsonUtil.getJsonArray(result, "records")
                val count = jsonArray.length()
                for (i in 0 until count) {
                    try {
                        val childData: Any? = jsonArray.get(i)
                        // Each record is parsed into a FitTypeRequestBody. A record that is not a
                        // JSONObject or fails to parse is skipped through the catch, and the loop
                        // continues.
                        val bean: FitTypeRequestBody = JSON.parseObject((childData as JSONObject).toString(), FitTypeRequestBody::class.java)
                        typeList!!.add(bean.getFitnessName())
                        // Only tags with isDefault 0 are passed to the editor, yet every tag is
                        // selectable here.
                        if (bean.getIsDefault() == 0) {

                            customerTagList!!.add(bean.getFitnessName())
                            customerTagIDList!!.add(bean)
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The custom entry is appended after the server tags, so it always sits last and
                // is drawn even when no records came back.
                typeList!!.add("自定义")
                showFitType();

            }



            override fun onFail(msg: String?) {
                showToast(msg!!)
                hideLoading()
            }
        })
    }

    /*
     *显示客户健身方式标签
     */
    fun showFitType() {
        // The size check always passes after a load, because the custom entry was just added.
        if (typeList!!.size > 0) {
            tag_group_fittype.setmTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(text: String?) {
                    // The custom entry opens the editor with the editable tags, choosing the lotto
                    // route for login type 6 and the single coach route otherwise; this screen's
                    // class name goes along under arouterPaht.
                    if ("自定义" == text) {
                        val bundle = Bundle()
                        bundle.putStringArrayList("customerTagList", customerTagList)
                        bundle.putParcelableArrayList("customerTagIDList", customerTagIDList)
                        bundle.putString("arouterPaht", "com.prinero.pos.ui.addvip.AddNewVipActivity")
                        if (SharePreferenceUtil.getLoginType() == 6) {
                            ARouter.getInstance().build("/lotto/tagcustomer").withBundle("detailBundle", bundle).navigation()
                        } else {
                            ARouter.getInstance().build("/singlecoach/tagcustomer").withBundle("detailBundle", bundle).navigation()
                        }
                    } else {
                        // Any other tag toggles its membership in the selection, and the group is
                        // redrawn so selected tags show as highlighted.
                        if (selTagList!!.contains(text)) {
                            selTagList!!.remove(text);
                        } else {
                            selTagList!!.add(text!!);
                        }

                        tag_group_fittype.setTags(typeList, selTagList);
                    }


                }

                override fun onTagLongClick(text: String?) {
                }
            })
            tag_group_fittype.setFlagClick(true)
            tag_group_fittype.setTags(typeList, selTagList);
        }
    }

    /**
     * Handles the return from the tag editor, which delivers a bundle under detailBundle that
     * carries customerDeleteTagList.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val bundle = intent.getBundleExtra("detailBundle")
            val stringArrayList = bundle!!.getStringArrayList("customerDeleteTagList")
            // Tags the editor reports as deleted leave the selection, so they are not submitted;
            // names that were not selected are ignored.
            for (i in 0 until stringArrayList.size) {
                if (selTagList!!.contains(stringArrayList.get(i))) {
                    selTagList!!.remove(stringArrayList.get(i))
                }
            }
            // Reloading rebuilds the tag list so that added, renamed or removed tags appear, while
            // selTagList keeps the remaining choices.
            queryFitType()
        }

    }
}
