/*
 * Feedback screen. submit() reads the feedback field, rejects empty input with a toast, then
 * disables the submit button and shows loading before posting the text with the stored user's id
 * to the feedback endpoint. On success it hides loading, toasts and finishes the screen. On
 * failure it hides loading, re-enables the button so the user can retry, and toasts the server
 * message.
 */
package com.prinero.commonlib.ui.addadvice

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.advice.AddAdviceBody
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 意见反馈：填写内容后提交，成功即关闭页面
 */
class AddAdviceActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_add_advice
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).setTitle("意见反馈")
        findViewById<NavigationBar>(R.id.navigationBar).setBackClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimming makes input of only spaces count as empty, so it is rejected below.
        val content = findViewById<EditText>(R.id.et_advice).text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入反馈内容")
            return
        }
        // userId is null when no user is stored, and the request is still sent with that null id.
        val userId = DBManager.getInstance().queryUser()?.userId
        // 提交期间不可重复点击
        findViewById<Button>(R.id.btn_submit).isEnabled = false
        showLoading()
        HttpManager.postAddAdvice(HttpManager.ADD_FEEDBACK_URL,
            AddAdviceBody(AddAdviceBody.Advice(content, userId)),
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    hideLoading()
                    showToast("提交成功，感谢您的反馈!")
                    finish()
                }

                override fun onFail(msg: String?) {
                    hideLoading()
                    findViewById<Button>(R.id.btn_submit).isEnabled = true
                    // A null message gives an empty toast.
                    showToast(msg ?: "")
                }
            })
    }
}
