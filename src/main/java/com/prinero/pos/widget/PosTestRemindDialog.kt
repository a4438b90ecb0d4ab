/*
 * Shows a dialog for the test reminder interval in days with a reminder switch, prefilled from the
 * constructor arguments. Confirm reports back through the callback and closes only when a day
 * value is entered and the switch is on, while cancel just closes.
 */
package com.prinero.pos.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R

class PosTestRemindDialog(context: Context?, day: String, flag: Boolean, clickListener: PosTestRemindDialogCallBack?) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_postestremind)
        // The pattern accepts an empty input or one to three digits without a leading zero, such
        // as "7" or "365", but not "0" or "1000".
        findViewById<EditText>(R.id.et_day).addFilter("(^([1-9][0-9]{0,2})?)$")
        findViewById<EditText>(R.id.et_day).text = Editable.Factory.getInstance().newEditable(day)
        // Places the cursor after the prefilled day.
        findViewById<EditText>(R.id.et_day).setSelection(findViewById<EditText>(R.id.et_day).text.toString().length)
        findViewById<Switch>(R.id.switch_remind).isChecked = flag
        // Outside taps do not close the dialog; only cancel or a valid confirm do.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_day).text.toString())) {
                ToastUtil.showText(context as Activity, "请填写时间间隔")
                return@setOnClickListener
            }
            if (!findViewById<Switch>(R.id.switch_remind).isChecked) {
                ToastUtil.showText(context as Activity, "请开启体测提醒")
                return@setOnClickListener
            }
            // Because an unchecked switch returns earlier, the flag passed here is always true.
            clickListener?.confirm(findViewById<Switch>(R.id.switch_remind).isChecked, findViewById<EditText>(R.id.et_day).text.toString())
            dismiss()
        }
    }

    fun showDialog() {
        show()
    }

    interface PosTestRemindDialogCallBack {
        fun confirm(flag: Boolean, day: String)
    }
}
