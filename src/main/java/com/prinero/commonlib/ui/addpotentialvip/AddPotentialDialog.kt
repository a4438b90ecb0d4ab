/*
 * Phone-entry dialog. A confirm tap checks the number with CommonUtil.isPhoneFormat and locks the
 * confirm button. queryMember then sends the number as the "mobile" parameter. On success the JSON
 * is parsed into QueryMemberByPhoneBean, the dialog is dismissed, and the callback gets the number
 * and bean. On failure the message is toasted and the dialog stays open for another try. The
 * onFinish lambda re-enables confirm in both outcomes.
 */
package com.prinero.commonlib.ui.addpotentialvip

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.prinero.commonlib.R
import com.prinero.commonlib.bean.QueryMemberByPhoneBean
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import org.json.JSONObject

/**
 * 添加学员第一步：输入手机号，按手机号查询会员（已有会员时服务端同时建立关联），
 * 查到结果后关闭弹窗并把手机号和查询结果交给 callback。result 为 0 表示没有该会员。
 * 系统重建的弹窗没有 callback，查询后只关闭。
 */
class AddPotentialDialog(private val callback: ((mobile: String, result: QueryMemberByPhoneBean) -> Unit)? = null) :
    DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Replaces the dialog window's default background with a transparent one, so only the
        // layout's own shape shows. This is done in onStart because the dialog and its window
        // exist by then.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment puts the returned view into its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_add_potential, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener {
            val mobile = etPhone.text.toString().trim()
            if (!CommonUtil.isPhoneFormat(mobile)) {
                ToastUtil.showText(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            // 查询期间不能重复提交
            tvConfirm.isEnabled = false
            queryMember(mobile) { tvConfirm.isEnabled = true }
        }
    }

    private fun queryMember(mobile: String, onFinish: () -> Unit) {
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        HttpManager.getHasHeaderHasParam(HttpManager.URL_SEARCHMEMBERBYMOBILEANDADDREL, params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    onFinish()
                    // A null result is parsed as an empty JSON object. Gson then returns a bean
                    // with default field values instead of null, so the callback never receives a
                    // null bean.
                    val bean = Gson().fromJson((result ?: JSONObject()).toString(), QueryMemberByPhoneBean::class.java)
                    dismiss()
                    callback?.invoke(mobile, bean)
                }

                override fun onFail(msg: String?) {
                    onFinish()
                    // The dialog is not dismissed here, so the number can be corrected and
                    // confirmed again.
                    ToastUtil.showText(activity, msg)
                }
            })
    }
}
