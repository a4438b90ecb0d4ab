/*
 * Collects a new potential member's name, mobile, gender and note, checks them and posts them when
 * the nav bar's right button is pressed. On success it returns RESULT_OK and closes the screen. On
 * failure the input stays so the user can try again.
 */
package com.prinero.clubmodule.ui.vipermanage.viper.potential

import android.os.Bundle
import android.widget.EditText
import android.widget.RadioButton
import com.prinero.clubmodule.R
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 新增潜在会员：姓名、手机号、性别（1 男, 2 女）、备注。
 */
class AddPotentialActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_add_potential
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
        navigationBar.setTitle("新增潜在会员")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        navigationBar.setmRightTvText("保存")
        navigationBar.setRightClickListener { save() }
    }

    private fun save() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val mobile = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // The checks run in order and stop at the first failure, so an empty name is reported
        // before a bad number. Name and mobile are trimmed first, so spaces alone count as empty.
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        if (!CommonUtil.isPhoneFormat(mobile)) {
            showToast("输入的手机号不正确,请重新输入!")
            return
        }
        val body = HashMap<String, Any>()
        body["name"] = name
        body["mobile"] = mobile
        // Only a checked women button gives 2. Otherwise 1 is sent, including when neither button
        // is checked.
        body["sex"] = if (findViewById<RadioButton>(R.id.rb_women).isChecked) 2 else 1
        // The note is optional and is sent as an empty string when left blank.
        body["memberMark"] = findViewById<EditText>(R.id.et_mark).text.toString().trim()
        showLoading()
        HttpManager.postHashHeaderHasBodyParam(HttpManager.POST_ADD_POTENTIAL_URL, body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                showToast("新增成功！")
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
