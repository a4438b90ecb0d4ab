/*
 * Collects a new member's name, gender, phone, optional avatar and a required source, validates
 * them, and posts them to the server through HttpManager.postNewAddVip. Taps on the gender field,
 * avatar, contacts row and source field all go to onClick. It opens a wheel picker, an upload
 * dialog, the system contact chooser (after a READ_CONTACTS check on API 23+), or a source dialog
 * fed by a list fetched on first use. The uploaded avatar path, the chosen source and the cached
 * source list are kept in fields and read back when the request body is built. On success the
 * result is routed by the fromType extra read in initView, and then the screen finishes.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MemberSourceBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.event.AddVipEvent
import com.prinero.lotto_module.event.SelectedMemberEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.net.requestbody.AddSingleVipRequestBody
import com.prinero.pos.bean.PosVipBean
import kotlinx.android.synthetic.main.lt_activity_single_add_vip_coach_pos.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

class SingleAddVipActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Server-relative avatar path from the upload callback. It is displayed by prefixing
     * SharePreferenceUtil.getImageUrl() and is sent as headPath whether or not an upload happened.
     */
    var headerUrl: String =""
    /**
     * Picker options filled in initView. Selecting the text at index 0 gives gender code 1 in
     * postAddVipData; any other text gives 2.
     */
    var gender: ArrayList<String>? = null
    var dialogFragment: PickerPhotoDialogFragment? = null
    lateinit var view_nav_addmember: NewStyleNavigationBar
    /**
     * Cached source options. While this is null or empty, a tap on tv_source fetches the list from
     * the server instead of opening the dialog.
     */
    var memberSourceList:ArrayList<MemberSourceBean>? = null
    /**
     * Source picked in the dialog. It is passed back to the dialog as the current selection and
     * supplies dictVisitType for the request.
     */
    var memberSourceBean: MemberSourceBean? = null
    /**
     * Stays -1 when the FROM_TYPE extra is absent, which leads to the else branch of the success
     * handler.
     */
    var fromType: Int = -1

    override fun onClick(v: View) {
        when (v.id) {
            tv_gender.id -> {
                // The soft keyboard is hidden from the window's decor view before the wheel picker
                // opens.
                hideKeyBoard(window.decorView)
                showGender()
            }
            iv_editheader.id -> { // 选择头像
                dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
                // Only the first returned path is used. An empty list leaves both headerUrl and
                // the displayed avatar unchanged.
                dialogFragment!!.showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                            override fun callback(list: ArrayList<String>) {
                                if (list.size > 0) {
                                    headerUrl = list[0]
                                    ImageLoader.setAvatar(this@SingleAddVipActivity, SharePreferenceUtil.getImageUrl() + headerUrl, iv_editheader, "头像")
                                }
                            }
                        })
            }
            rel_exploe_phone.id -> { // 查看通讯录
                // 跳转到联系人界面
                if (Build.VERSION.SDK_INT >= 23) { // 版本判断
                    // 检查该权限是否已经获取 PackageManager.PERMISSION_GRANTED权限通过
                    val i = checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    // When permission is missing, the chooser is not opened here;
                    // onRequestPermissionsResult opens it after a grant.
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), PERMISSION_CODE_CONTACTS);
                    } else {
                        // The picked contact comes back in onActivityResult under
                        // REQUSET_CODE_CONTACTS.
                        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                        startActivityForResult(intent, REQUSET_CODE_CONTACTS)
                    }
                }else {
                    // Below API 23 permissions are granted at install time, so the chooser opens
                    // directly.
                    val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(intent, REQUSET_CODE_CONTACTS)
                }
            }

            tv_source.id -> { // 选择来源
                // On the first tap the list is loaded and the dialog opens from the success
                // callback; later taps reuse the cache.
                if (memberSourceList.isNullOrEmpty()) {
                    getMemberSource()
                } else {
                    showMemberSourceDialog()
                }
            }

        }
    }


    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_add_vip_coach_pos
    }

    override fun initView(savedInstanceState: Bundle?) {

        view_nav_addmember = findViewById<NewStyleNavigationBar>(R.id.view_nav_addmember)
        view_nav_addmember.setTitle("添加学员")
        view_nav_addmember.setRightBtn("保存")
        // Save runs the validation chain in submitData, which either shows one message or sends
        // the request.
        view_nav_addmember.setRightBtnClickListener({
           submitData()
        })
        view_nav_addmember.setBackClickListener(this)
        // fromType chooses the success branch in postAddVipData; its values are the FROM_*
        // constants.
        if (intent.hasExtra(FROM_TYPE)) {
            fromType = intent.getIntExtra(FROM_TYPE, -1)
        }
        IntentUtils().statisticsCount(this@SingleAddVipActivity, lifecycle, "app_workbench_tjyh")
        //富文本变色
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FC2954"))
        // Colours the single character spanning offsets 3 to 4 (end exclusive). The phone and
        // source labels use offsets 5 to 6, so these offsets depend on the label texts in the
        // layout.
        val ssbuidler1 = SpannableStringBuilder(tv_name_label.text.toString())
        ssbuidler1.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_name_label.text = ssbuidler1

        val ssbuidler2 = SpannableStringBuilder(tv_gender_label.text.toString())
        ssbuidler2.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_gender_label.text = ssbuidler2

        val ssbuidler3 = SpannableStringBuilder(tv_phone_label.text.toString())
        ssbuidler3.setSpan(foregroundColorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_phone_label.text = ssbuidler3

        val ssbuidler4 = SpannableStringBuilder(tv_vip_from.text.toString())
        ssbuidler4.setSpan(foregroundColorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_vip_from.text = ssbuidler4

        tv_gender.setOnClickListener(this)
        iv_editheader.setOnClickListener(this)
        tv_source.setOnClickListener(this)
        rel_exploe_phone.setOnClickListener(this)
        gender = ArrayList()
        gender!!.add("男")
        gender!!.add("女")

        ImageLoader.loadCircleOrTxt(this@SingleAddVipActivity, "", iv_editheader, "头像")
        // 传入手机号时填入并禁止修改
        if (intent.hasExtra("mobile") && !intent.getStringExtra("mobile").isNullOrEmpty()) {
            et_phone.text = Editable.Factory.getInstance().newEditable(intent.getStringExtra("mobile"))
            et_phone.isEnabled = false
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one message. The trimmed name
     * must be non-empty and the name must be 1–20 Latin letters or CJK ideographs. Gender and
     * phone must be set, the phone must pass CommonUtil.isPhoneFormat, and a source must be
     * chosen. Only when every check passes is postAddVipData called.
     */
    fun submitData() {
        val name = et_name.text.toString()
        val gender = tv_gender.text.toString()
        val mobile = et_phone.text.toString()

        if (TextUtils.isEmpty(name.trim())) {
                showToast("请填写姓名")
                view_nav_addmember.setRightBtn(null, true)
        } else if (!Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5]{1,20}\$").matcher(name).matches()) {
            ToastUtil.makeText(this@SingleAddVipActivity, "姓名只能是英文或中文", Toast.LENGTH_SHORT).show()
            view_nav_addmember.setRightBtn(null, true)
        } else if (TextUtils.isEmpty(gender)) {
            ToastUtil.makeText(this@SingleAddVipActivity, "请填写性别", Toast.LENGTH_SHORT).show()
            view_nav_addmember.setRightBtn(null, true)
        } else if (TextUtils.isEmpty(mobile)) {
                showToast("请填写手机号")
                view_nav_addmember.setRightBtn(null, true)
        } else if (!TextUtils.isEmpty(mobile) && !CommonUtil.isPhoneFormat(mobile)) {
            ToastUtil.makeText(this@SingleAddVipActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show()
                view_nav_addmember.setRightBtn(null, true)
        } else if (TextUtils.isEmpty(tv_source.text.toString())) {
                showToast("请选择学员来源")
                view_nav_addmember.setRightBtn(null, true)
        } else {
                postAddVipData()
            }

    }

    /**
     * Builds the request from the current view state: the trimmed name, the gender code, the phone
     * as typed and headerUrl. dictVisitType is added only when a source was chosen. The
     * showLoading call is matched by hideLoading in both callbacks.
     */
    fun postAddVipData(noShare: Boolean? = false) {
        DBManager.getInstance().queryUser()
        val body = AddSingleVipRequestBody()
        body.name = et_name.text.trim().toString()
        // submitData has already rejected an empty gender, so in practice this compares the two
        // picker entries.
        if (tv_gender.text.toString() == "男") {
            body.gender = 1
        } else {
            body.gender = 2
        }
        body.phone = et_phone.text.toString()
        body.headPath = headerUrl
        if (memberSourceBean != null) {
            body.dictVisitType =memberSourceBean!!.dictItemId
        }

        showLoading()
        HttpManager.postNewAddVip(body, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                view_nav_addmember.setRightBtn(null, true)
                // Posted for every successful add, whatever fromType is, before the response is
                // parsed.
                RxBus.getDefault().post(AddVipEvent())
                ToastUtil.showText(this@SingleAddVipActivity, "添加成功")
                // memberId, name and gender are read from this object in both branches; org.json
                // getString and getInt throw if a key is missing.
                val jsonObject = JSONObject(result)
               when(fromType) {
                   // Both POS-facing callers receive a PosVipBean through the /pos/addvip route,
                   // wrapped as resultBean inside posBundle, plus an empty SelectedMemberEvent. No
                   // activity result is set on this path.
                   FROM_REPORTGENERATIONPOOL,
                   FROM_NEWVIPLIST
                   -> {
                       val posVipBean = PosVipBean()
                       posVipBean.gender = jsonObject.getInt("gender")
                       posVipBean.name = jsonObject.getString("name")
                       // The phone comes from the form field, not from the response.
                       posVipBean.phone = et_phone.text.toString()
                       posVipBean.memberId = jsonObject.getString("memberId")

                       val bundle = Bundle()
                       bundle.putParcelable("resultBean", posVipBean)
                       ARouter.getInstance().build("/pos/addvip").withBundle("posBundle", bundle).navigation()
                       RxBus.getDefault().post(SelectedMemberEvent())
                   }

                   else -> {
                       // Every other fromType, including -1 and FROM_VIPLISTACTIVITY, gets a
                       // SingleVipBean. It is sent both in SelectedMemberEvent and as the
                       // EXTRA_MEMBER result with RESULT_OK.
                       val bean = SingleVipBean()
                       bean.id = jsonObject.getString("memberId") ?: ""
                       bean.name = jsonObject.getString("name") ?: ""
                       bean.gender = jsonObject.getInt("gender")
                       bean.headPath = jsonObject.getString("headPath")
                       bean.phone = jsonObject.getString("phone")
                       RxBus.getDefault().post(SelectedMemberEvent(bean))
                    val data = Intent()
                    data.putExtra(EXTRA_MEMBER, bean)
                    setResult(RESULT_OK, data)
                   }

               }
                // finish runs after either branch, and the fade pair replaces the closing
                // transition.
                finish()
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
            }

            // The server's message is shown as a toast and the form stays open for another
            // attempt.
            override fun onFail(msg: String) {
                view_nav_addmember.setRightBtn(null, true)
                ToastUtil.makeText(this@SingleAddVipActivity, msg, Toast.LENGTH_SHORT).show()
                hideLoading()
            }

        })
    }

    fun showGender() {
        // Only one level is set, so options1 indexes gender directly; for example, 1 writes the
        // second entry into tv_gender.
        val pvOptions = OptionsPickerBuilder(this) { options1, options2, options3, v -> tv_gender.text = gender!!.get(options1) }
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(ContextCompat.getColor(this@SingleAddVipActivity, R.color.color_main))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this@SingleAddVipActivity, R.color.color_txt_main2))//取消按钮文字颜色
                .build<String>()
        pvOptions.setPicker(gender)//一级选择器
        pvOptions.show()

    }
    /**
     * Parses the returned JSON array with fastjson into MemberSourceBean objects, caches them and
     * opens the dialog. A null result only hides the loader and opens no dialog.
     */
    fun getMemberSource() {
        showLoading()
        HttpManager.queryMemberSource(object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                hideLoading()
                val jsonString = result?.toString()
                if (result != null) {

                    val beanList = com.alibaba.fastjson.JSONObject.parseArray(jsonString, MemberSourceBean::class.java)
                    memberSourceList = beanList as ArrayList

                    showMemberSourceDialog()
                }
            }

            override fun onFail(msg: String?) {
                hideLoading()
                showToast(msg)
            }

        })
    }
    /**
     * Both callers reach this method with memberSourceList already filled. The callback updates
     * the label that submitData checks and the bean that postAddVipData reads.
     */
    fun showMemberSourceDialog() {
         SelectVipFromDialog(this@SingleAddVipActivity, R.style.dialogTranspant,
                memberSourceList!!,memberSourceBean,
                object: SelectVipFromDialog.SelectSourceCallBack {
                    override fun selectSource(bean: MemberSourceBean) {
                        tv_source.text = bean.dictItemName
                        memberSourceBean =bean
                    }

                }
            ).show()

    }

    /**
     * Reads the picked contact's display name, has-phone flag and _ID. When the flag is "1", it
     * queries the Phone table by CONTACT_ID for the number. It then writes the name and the
     * space-stripped number into the form. A null intent or a null data URI returns without
     * changes.
     */
    private fun getContacts(data: Intent?) {
        // 得到ContentResolver对象
        if (data == null) {
            return
        } else {
            val contacts = data.data ?: return
            val resolver = contentResolver
            val cursor: Cursor? = resolver.query(contacts, null, null, null, null)
            // 判断cursor是否有数据
            if (cursor!!.moveToFirst()) {
                // 获取联系人的名字
                val contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                // 从cursor中获取是否有号码和contact id，后面要根据这个ID去取得联系人的号码
                val hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))
                val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
                // 得到联系人号码
                var contactPhoneNumber = ""
                // 取出电话号码
                if ("1".equals(hasPhone, ignoreCase = true)) {
                    // 利用id到Phone表中查询电话号码
                    val phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null)
                    // Each row overwrites the previous one, so with numbers A then B the form
                    // receives B.
                    while (phones!!.moveToNext()) {
                        contactPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    }
                    phones.close()
                }
                cursor.close()
                // Spaces are removed, so "123 456" becomes "123456".
                val s = contactPhoneNumber.replace(" ", "")
                et_name.setText(contactName)
                et_phone.setText(s)
            }
        }
    }

    /**
     * Only successful contact picks are handled. Any exception while reading the contact is shown
     * as a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUSET_CODE_CONTACTS) {
                try {
                    this.getContacts(data)
                } catch (e: Exception) {
                    ToastUtil.showText(e.toString())
                }

            }
        }
    }
    /**
     * Opens the same chooser intent once the first grant result is granted; an empty result array
     * is treated as a refusal.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CODE_CONTACTS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                startActivityForResult(intent, REQUSET_CODE_CONTACTS)
            } else {
                // 没有获得授权，该功能不可用
                Toast.makeText(this@SingleAddVipActivity, "你拒绝了此应用对读取联系人权限的申请！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The two request codes keep the permission request (101) apart from the chooser result (102);
     * the FROM_* values are compared against fromType.
     */
    companion object {
        const val REQUSET_CODE_CONTACTS = 102
        const val PERMISSION_CODE_CONTACTS = 101
        const val EXTRA_MOBILE = "mobile"
        const val EXTRA_MEMBER = "extra_member"
        const val FROM_TYPE ="fromType"
        const val FROM_VIPLISTACTIVITY = 0
        const val FROM_NEWVIPLIST = 1
        const val FROM_REPORTGENERATIONPOOL = 2
    }
}
