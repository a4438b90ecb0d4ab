/*
 * Builds one labelled text row per member detail field, pre-filled from the bean passed in the
 * intent, and posts them when the nav bar's right button is pressed. initView fills editTexts
 * through addField, and save reads the same map back, so its keys become the request's parameter
 * names. Two extra rows come from plain string extras rather than the bean. A failed request
 * leaves the screen and its input in place behind a toast.
 */
package com.prinero.clubmodule.ui.vipermanage.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 编辑会员详细资料. Extras: "detail" (ViperDetailBean.DetailBean), "memberId", "source" (获取渠道),
 * "memberMark", "name". Saving sends every text field and returns RESULT_OK.
 */
class EditDetailInfoActivity : MvcBaseActivity() {
    /**
     * JSON key of each editable DetailBean field with its label.
     */
    private val detailFields = listOf(
        "wechatNo" to "微信号", "email" to "邮箱", "height" to "身高", "weight" to "体重",
        "nationality" to "国籍", "nativePlace" to "籍贯", "nation" to "民族", "healthStatus" to "身体状况",
        "fitnessHobby" to "健身爱好", "fitnessGoal" to "健身目的", "hobby" to "兴趣爱好",
        "clubBrand" to "参加过的俱乐部", "yearIncome" to "年收入", "carPrice" to "车辆价值",
        "marriageStatus" to "婚姻状况", "childrenStatus" to "子女状况", "occupation" to "行业",
        "position" to "职务", "company" to "公司名称", "companyPhone" to "公司电话",
        "companyAddress" to "公司地址", "address" to "家庭住址", "urgentContact" to "紧急联系人",
        "contactPhone" to "联系人电话"
    )
    /**
     * Maps each request key to its row's EditText and is filled only by addField. A key added
     * twice keeps only the later row, so keys must be unique. The 24 detail fields plus
     * userChannel and memberMark give 26 entries.
     */
    private val editTexts = HashMap<String, EditText>()
    private var memberId: String? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_edit_detail_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
        navigationBar.setTitle("编辑资料")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        navigationBar.setmRightTvText("保存")
        navigationBar.setRightClickListener { save() }

        memberId = intent.getStringExtra("memberId")
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("name")
        val detail = intent.getSerializableExtra("detail") as ViperDetailBean.DetailBean?
        val values = if (detail == null) null else JSONObject(Gson().toJson(detail))
        val llFields = findViewById<LinearLayout>(R.id.ll_fields)
        for ((key, label) in detailFields) {
            addField(llFields, key, label, values?.optString(key, ""))
        }
        // These rows are filled from separate extras, not from the bean, and a missing extra
        // leaves the row empty.
        addField(llFields, "userChannel", "获取渠道", intent.getStringExtra("source"))
        addField(llFields, "memberMark", "备注", intent.getStringExtra("memberMark"))
    }

    private fun addField(parent: LinearLayout, key: String, label: String, value: String?) {
        val row = LayoutInflater.from(this).inflate(R.layout.item_edit_detail_field, parent, false)
        row.findViewById<TextView>(R.id.tv_label).text = label
        val editText = row.findViewById<EditText>(R.id.et_value)
        editText.setText(value ?: "")
        editTexts[key] = editText
        parent.addView(row)
    }

    private fun save() {
        val body = HashMap<String, Any>()
        // A missing memberId extra is sent as an empty string rather than left out.
        body["memberId"] = memberId ?: ""
        for ((key, editText) in editTexts) {
            // Every row is sent, including untouched or cleared ones. Text is trimmed first, so a
            // row holding only spaces goes as an empty string.
            body[key] = editText.text.toString().trim()
        }
        showLoading()
        HttpManager.postHashHeaderHasBodyParam(HttpManager.POST_EDIT_DETAIL_INFO_URL, body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                showToast("保存成功")
                // The detail page reloads when it receives RESULT_OK for request code 0, so this
                // is how a completed save is told apart from a back press.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }
}
