/*
 * Collects a new student's name, gender, phone, source and optional avatar, then creates the
 * student on the server and routes the result. submitData validates the form, checkMember asks the
 * server whether the phone is already known, and postAddVipData sends the request and posts RxBus
 * events. What happens after a successful save depends on fromType, which initView reads from the
 * launching intent. The avatar path, the chosen source and the cached source list live in fields:
 * the click handlers fill them and postAddVipData reads them. The contacts picker, together with
 * its runtime permission flow, can fill the name and phone fields.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.pos.bean.PosVipBean
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MemberSourceBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.event.AddVipEvent
import com.prinero.single_coach_module.event.SelectedMemberEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.net.requestbody.AddSingleVipRequestBody
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Handles its own clicks: initView registers this activity as the listener for the gender, avatar,
 * source and contacts views.
 */
class SingleAddVipActivity : MvcBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Intent extra key for the entry point. Values 0, 1 and 2 select a branch in
         * postAddVipData; any other value, including the default -1, takes the else branch.
         */
        const val FROM_TYPE = "fromType"
        const val FROM_VIPLISTACTIVITY = 0 //从会员列表页
        const val FROM_NEWVIPLIST = 1 //从新客列表页
        const val FROM_REPORTGENERATIONPOOL = 2 //从推课池

        //读取联系人的请求码
        const val REQUSET_CODE_CONTACTS = 0x66
        /**
         * Matched in onRequestPermissionsResult, while REQUSET_CODE_CONTACTS is matched in
         * onActivityResult; the two codes must stay distinct.
         */
        const val PERMISSION_CODE_CONTACTS = 101
    }

    lateinit var view_nav_addmember: NewStyleNavigationBar
    var dialogFragment: PickerPhotoDialogFragment? = null
    /**
     * Filled in initView with two entries. showGender indexes it by picker position, so it must be
     * filled before the picker opens.
     */
    var gender: ArrayList<String>? = null
    /**
     * Relative path returned by the upload dialog. It is sent unchanged as headPath and is
     * prefixed with SharePreferenceUtil.getImageUrl() only for display. It stays empty when no
     * avatar is chosen.
     */
    var headerUrl = ""
    var memberSourceBean: MemberSourceBean? = null //邀约来源
    /**
     * Cache of sources from the server. It is null until the first successful getMemberSource, and
     * later clicks reuse it without another request.
     */
    var memberSourceList: ArrayList<MemberSourceBean>? = null

    /**
     * Stays -1 unless the intent carries FROM_TYPE.
     */
    var fromType = -1

    /**
     * Compares the clicked id with ids looked up again on each click, one branch per registered
     * view.
     */
    override fun onClick(v: View) {
        var id = v.id

        when {
            // Hides the soft keyboard before the gender picker opens.
            id == findViewById<TextView>(R.id.tv_gender).id -> {
                val currentFocus = window.decorView
                hideKeyBoard(currentFocus)
                showGender()
            }
            id == findViewById<ImageOrTxtCircleView>(R.id.iv_editheader).id -> {
                dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
                // Only the first uploaded path is kept; an empty list leaves headerUrl and the
                // avatar unchanged.
                dialogFragment!!.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                    override fun callback(list: ArrayList<String>) {
                        if (list.size > 0) {
                            headerUrl = list[0]
                            ImageLoader.setAvatar(
                                    this@SingleAddVipActivity,
                                    SharePreferenceUtil.getImageUrl() + headerUrl,
                                    findViewById(R.id.iv_editheader),
                                    "头像"
                            )
                        }
                    }

                })
            }
            id == findViewById<RelativeLayout>(R.id.rel_exploe_phone).id -> {
                // Below API 23 the permission is granted at install time, so the picker starts at
                // once. From API 23 a missing grant leads to a permission request, and
                // onRequestPermissionsResult opens the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf<String>(Manifest.permission.READ_CONTACTS), PERMISSION_CODE_CONTACTS)
                    } else {
                        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                        startActivityForResult(intent, REQUSET_CODE_CONTACTS)
                    }
                } else { //小于23直接进
                    val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(intent, REQUSET_CODE_CONTACTS)
                }
            }
            id == findViewById<TextView>(R.id.tv_source).id -> {
                // Fetches when the cache is null or empty. getMemberSource opens the dialog itself
                // after a successful fetch, so one tap is enough either way.
                if (!(memberSourceList != null && memberSourceList!!.isNotEmpty())) {
                    getMemberSource()
                } else {
                    showMemberSourceDialog()
                }
            }
        }
    }

    override fun getLayoutID(): Int =
            R.layout.activity_single_add_vip_coach_pos

    override fun initView(savedInstanceState: Bundle?) {
        view_nav_addmember = findViewById(R.id.view_nav_addmember)
        view_nav_addmember.setTitle("添加学员")
        view_nav_addmember.setRightBtn("保存")
        // Saving starts the chain submitData → checkMember → postAddVipData.
        view_nav_addmember.setRightBtnClickListener {
            submitData()
        }
        view_nav_addmember.setBackClickListener(this)
        // hasExtra is checked so that a missing extra keeps -1 explicitly.
        if (intent.hasExtra(FROM_TYPE)) {
            fromType = intent.getIntExtra(FROM_TYPE, -1)
        }

        //埋点，点击添加会员
        IntentUtils().statisticsCount(this@SingleAddVipActivity, lifecycle, "app_workbench_tjyh")
        // Colours one character of each label with a single shared span colour. A span of 3 to 4
        // marks only the fourth character, and 5 to 6 marks the sixth. Each label's text must be
        // at least that long, or setSpan throws.
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FC2954"))
        val builder = SpannableStringBuilder(findViewById<TextView>(R.id.tv_name_label).text.toString())
        builder.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_name_label).text = builder

        val builder1 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_gender_label).text.toString())
        builder1.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_gender_label).text = builder1

        val builder2 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_phone_label).text.toString())
        builder2.setSpan(colorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_phone_label).text = builder2

        val builder3 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_vip_from).text.toString())
        builder3.setSpan(colorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_vip_from).text = builder3

        findViewById<TextView>(R.id.tv_gender).setOnClickListener(this)
        findViewById<ImageOrTxtCircleView>(R.id.iv_editheader).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_source).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_exploe_phone).setOnClickListener(this)
        // Order matters: index 0 is "男" and index 1 is "女". postAddVipData maps the text "男" to 1
        // and anything else to 2.
        gender = ArrayList()
        gender?.add("男")
        gender?.add("女")
        ImageLoader.loadCircleOrTxt(this@SingleAddVipActivity, "", findViewById(R.id.iv_editheader), "头像")

        //版本类型为3时追加企业版团队的提示
        var user = DBManager.getInstance().queryUser()
        // For users with versionType 3, an extra line is appended to the existing tips text.
        if (user.versionType == 3) {
            var strTip = findViewById<TextView>(R.id.tv_tips).text.toString() + "\n\n当前处于企业版团队，添加学员为添加潜在学员；"
            findViewById<TextView>(R.id.tv_tips).text = strTip
        }

    }

    /**
     * Validates in this order: name, name pattern, gender, phone, phone format, source. The first
     * failure shows a message, calls setRightBtn(null, true) and returns. Only a fully valid form
     * reaches checkMember.
     */
    fun submitData() {
        var name = findViewById<EditText>(R.id.et_name).text.toString()
        var gender = findViewById<TextView>(R.id.tv_gender).text.toString()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请填写姓名")
            view_nav_addmember.setRightBtn(null, true)
            return
        }
        if (!Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}$").matcher(name).matches()) {
            ToastUtil.makeText(this, "姓名只能是英文或中文", Toast.LENGTH_SHORT).show()
            view_nav_addmember.setRightBtn(null, true)
            return
        }
        // tv_gender stays empty until a picker choice is made.
        if (TextUtils.isEmpty(gender)) {
            ToastUtil.makeText(this, "请填写性别", Toast.LENGTH_SHORT).show()
            view_nav_addmember.setRightBtn(null, true)
            return
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号")
            view_nav_addmember.setRightBtn(null, true)
            return
        }

        if (!TextUtils.isEmpty(phone) && !CommonUtil.isPhoneFormat(phone)) {
            ToastUtil.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            view_nav_addmember.setRightBtn(null, true)
            return
        }
        // tv_source text is set only by the source dialog callback, so this check means a source
        // was chosen.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_source).text.toString())) {
            showToast("请选择学员来源")
            view_nav_addmember.setRightBtn(null, true)
            return
        }
        checkMember(phone)
    }

    /**
     * The server's resultType decides the next step. 0 posts immediately, and 1 asks for
     * confirmation first. A null result or any other resultType leads to no action.
     */
    fun checkMember(mobile: String) {
        var param = HashMap<String, String>()
        param["mobile"] = mobile
        HttpManager.getHasHeaderHasParam(HttpManager.URL_ADDVIP_CHECKMOBILE, param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    val type = it.getInt("resultType")
                    var msg = it.getString("shopName") ?: ""
                    when (type) {
                        0 -> { //手机号不存在
                            postAddVipData()
                        }
                        1 -> { //手机号存在
                            var title = "检测到您的场馆（$msg）已存在该学员。该学员添加后将自动与您绑定，确定添加？"
                            // The two numbers bound the shop name inside title. Eight characters
                            // precede it, so for a three-character shop name they are 8 and 11.
                            val dialog = NormalTipsDialog.newInstents(null, title, null, "确定", null, true, 8, msg.length + 8)
                            dialog.setListenter(object : NormalTipsDialog.TipsListener {
                                override fun positiveClick() {
                                    postAddVipData()
                                }

                                // Declining ends the attempt, and the right button is reset as on
                                // a failed validation.
                                override fun negativeClick() {
                                    view_nav_addmember.setRightBtn(null, true)
                                }

                            })
                            dialog.show(supportFragmentManager, "")
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                view_nav_addmember.setRightBtn(null, true)
                showToast(msg)
            }
        })
    }

    /**
     * Reads the form fields again at send time rather than taking values from submitData. The
     * noShare parameter is not read.
     */
    fun postAddVipData(noShare: Boolean? = false) {
        var coachType = DBManager.getInstance().queryUser().returnExtraRoleCode()
        var body = AddSingleVipRequestBody()
        body.name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        var gender = findViewById<TextView>(R.id.tv_gender).text.toString()
        // Any text other than "男" is sent as 2.
        body.gender = if (gender == "男") 1 else 2
        body.phone = findViewById<EditText>(R.id.et_phone).text.toString()
        body.coachType = coachType
        body.headPath = headerUrl
        // dictVisitType is set only when a source was chosen through the dialog.
        memberSourceBean?.let {
            body.dictVisitType = it.dictItemId
        }
        // Every path of the request ends with hideLoading, whether it succeeds or fails.
        showLoading()
        HttpManager.postNewAddVip(body, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                view_nav_addmember.setRightBtn(null, true)
                // AddVipEvent is posted for every fromType, before the branch-specific routing
                // below.
                RxBus.getDefault().post(AddVipEvent())
                ToastUtil.showText(this@SingleAddVipActivity, "添加成功")
                // The result must be a JSON object. The getString and getInt calls below throw
                // JSONException when a key is missing.
                val jsonObject = JSONObject(result)
                when (fromType) {
                    // From the member list, this opens the success screen with the new memberId
                    // and the typed phone and name, then also posts the new member.
                    FROM_VIPLISTACTIVITY -> {
                        //添加成功后跳转到成功页面
                        val memberId = jsonObject.getString("memberId") ?: ""

                        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                        val name = findViewById<EditText>(R.id.et_name).text.toString()
                        val intent = SingleBuildIntentUtils.addVipSuccess(this@SingleAddVipActivity, memberId, phone, name)
                        startActivity(intent)


                        val it = SingleVipBean()
                        it.id = jsonObject.getString("memberId") ?: ""
                        it.name = jsonObject.getString("name") ?: ""
                        it.gender = jsonObject.getInt("gender")
                        it.headPath = jsonObject.getString("headPath")
                        it.phone = jsonObject.getString("phone")
                        RxBus.getDefault().post(SelectedMemberEvent(it))

                    }
                    // Both entry points send a PosVipBean to the "/pos/addvip" route under the
                    // bundle key "posBundle". The phone comes from the input field rather than the
                    // response, and the SelectedMemberEvent posted after it carries no member.
                    FROM_NEWVIPLIST, FROM_REPORTGENERATIONPOOL -> {
                        //添加成功的会员传给POS消费的会员列表
                        val posBean = PosVipBean()
                        posBean.gender = jsonObject.getInt("gender")
                        posBean.name = jsonObject.getString("name")
                        posBean.phone = findViewById<EditText>(R.id.et_phone).text.toString()
                        posBean.memberId = jsonObject.getString("memberId")

                        val bundle = Bundle()
                        bundle.putParcelable("resultBean", posBean)
                        ARouter.getInstance().build("/pos/addvip").withBundle("posBundle", bundle).navigation()

                        RxBus.getDefault().post(SelectedMemberEvent())

                    }
                    else -> {
                        // For any other entry point, the new member is only posted as a
                        // SelectedMemberEvent built from the response fields.
                        val it = SingleVipBean()
                        it.id = jsonObject.getString("memberId") ?: ""
                        it.name = jsonObject.getString("name") ?: ""
                        it.gender = jsonObject.getInt("gender")
                        it.headPath = jsonObject.getString("headPath")
                        it.phone = jsonObject.getString("phone")
                        RxBus.getDefault().post(SelectedMemberEvent(it))
                    }
                }

                // Reached after every branch, so a successful save always closes this screen.
                finish()

            }

            override fun onFail(msg: String) {
                view_nav_addmember.setRightBtn(null, true)
                ToastUtil.makeText(this@SingleAddVipActivity, msg, Toast.LENGTH_SHORT).show()
                hideLoading()
            }

        })
    }

    fun showGender() {
        // options1 is the selected index into gender. The other two levels are unused because only
        // one list is set.
        val pickerView: OptionsPickerView<String> =
                OptionsPickerBuilder(this@SingleAddVipActivity, { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    findViewById<TextView>(R.id.tv_gender).text = gender!![options1]

                }).apply {
                    setLineSpacingMultiplier(2.0f) //设置两横线之间的间隔倍数
                    setSubmitColor(ContextCompat.getColor(this@SingleAddVipActivity, R.color.color_main))//确定按钮文字颜色
                    setCancelColor(ContextCompat.getColor(this@SingleAddVipActivity, R.color.color_txt_main2))//取消按钮文字颜色

                }.build()
        // Must run after gender is filled in initView; a null list would show an empty picker.
        pickerView.setPicker(gender)
        pickerView.show()

    }

    /**
     * 邀约来源
     */
    fun getMemberSource() {
        showLoading()
        HttpManager.queryMemberSource(object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                hideLoading()
                if (result != null) {
                    // fastjson parses the array into MemberSourceBean items, and the result is
                    // cast to ArrayList. With a null result the loading view hides, but no dialog
                    // opens and the cache stays null.
                    memberSourceList = com.alibaba.fastjson.JSONObject.parseArray(result.toString(), MemberSourceBean::class.java) as ArrayList<MemberSourceBean>
                    showMemberSourceDialog()
                }
            }

            override fun onFail(msg: String) {

                hideLoading()
                showToast(msg)
            }

        })
    }

    /**
     * 显示会员邀约来源
     */
    fun showMemberSourceDialog() {
        // Requires memberSourceList to be non-null, which both callers ensure. The current
        // selection is passed in. The callback updates both the label that submitData checks and
        // the bean that postAddVipData sends.
        SelectVipFromDialog(this@SingleAddVipActivity, R.style.dialogTranspant, memberSourceList!!, memberSourceBean, object : SelectVipFromDialog.SelectSourceCallBack {
            override fun selectSource(bean: MemberSourceBean) {
                findViewById<TextView>(R.id.tv_source).text = bean.dictItemName
                memberSourceBean = bean
            }
        }).show()
    }

    /**
     * Reads the picked contact's display name, id and has-number flag, then queries the phone
     * table by contact id. It writes the name and the cleaned number into the form. A contact
     * without a number leaves the phone field empty.
     */
    private fun getContacts(data: Intent?) {
        if (null == data) {
            return
        }
        val uri = data.data ?: return
        var num = "";
        var cursor: Cursor? = contentResolver.query(uri, null, null, null, null);
        if (cursor!!.moveToFirst()) {
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val haveNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            val ID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            // HAS_PHONE_NUMBER is stored as text, "1" when the contact has at least one number.
            if ("1".equals(haveNumber, true)) {

                var phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + ID, null, null);
                // Each row overwrites num, so with several numbers the last row returned wins.
                while (phones!!.moveToNext()) {
                    num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones!!.close()
            }
            cursor!!.close()
            // Removes spaces only, so "138 0000 0000" becomes "13800000000". Other separators such
            // as dashes remain and may fail isPhoneFormat at submit time.
            num = num.replace(" ", "")
            findViewById<EditText>(R.id.et_name).setText(name)
            findViewById<EditText>(R.id.et_phone).setText(num)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a result code other than RESULT_OK and is ignored. Any
        // exception from reading contacts is shown as a toast instead of crashing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUSET_CODE_CONTACTS -> try {
                    getContacts(data)
                } catch (e: Exception) {
                    ToastUtil.showText(e.toString())
                }

            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial. A grant opens the same picker as the click path.
            PERMISSION_CODE_CONTACTS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                startActivityForResult(intent, REQUSET_CODE_CONTACTS)
            } else {
                Toast.makeText(this, "你拒绝了此应用对读取联系人权限的申请！", Toast.LENGTH_SHORT).show()
            }
        }
    }


}
