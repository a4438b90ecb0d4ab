package com.prinero.single_coach_module.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleBreakAppointBean
import com.prinero.single_coach_module.bean.SingleP2mToBCappVOSBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

/**
 * 约课操作弹框：上课、取消约课、标记爽约。
 * The member's missed-appointment count is fetched when the dialog opens; "扣一课时" can be ticked
 * only once the count has reached the limit, and goes out as isConfirm with BREAK_APPOINT. The
 * dialog stays open after a choice: the caller closes it when its request is done.
 */
class SingleCancelYKDialog(
    context: Context,
    private val lifecycle: Lifecycle,
    private val bean: SingleP2mToBCappVOSBean,
    private val callBack: CallBack
) : Dialog(context) {

    interface CallBack {
        fun onAction(dialog: SingleCancelYKDialog, isConfirm: Boolean, action: Int)
    }

    companion object {
        val IN_CLASS = 0
        val CANCEL_YK = 1
        val BREAK_APPOINT = 2
    }

    private val ckDeduct: CheckBox

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_yk)
        findViewById<TextView>(R.id.tv_name).text = bean.memberName
        ckDeduct = findViewById(R.id.ck_deduct)
        ckDeduct.isEnabled = false
        findViewById<TextView>(R.id.tv_in_class).setOnClickListener {
            callBack.onAction(this, false, IN_CLASS)
        }
        findViewById<TextView>(R.id.tv_cancel_yk).setOnClickListener {
            callBack.onAction(this, false, CANCEL_YK)
        }
        findViewById<TextView>(R.id.tv_break_appoint).setOnClickListener {
            callBack.onAction(this, ckDeduct.isChecked, BREAK_APPOINT)
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }

    fun showDialog() {
        show()
        queryBreakNum()
    }

    private fun queryBreakNum() {
        val params = hashMapOf("privateapply2memberId" to bean.privateapply2memberId)
        HttpManager.queryBreakAppointNum(params, object : ResponseObserver<SingleBreakAppointBean>(lifecycle) {
            override fun onSuccess(result: SingleBreakAppointBean) {
                // A negative limit means no limit is shown and deducting stays off.
                if (result.breakNum >= 0) {
                    findViewById<TextView>(R.id.tv_break_num).apply {
                        visibility = View.VISIBLE
                        text = "已爽约：${result.alreadyBreakTime}次（最多${result.breakNum}次）"
                    }
                    ckDeduct.isEnabled = result.alreadyBreakTime >= result.breakNum
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }
}
