/*
 * Collects free text from et_content and, after dismissing itself, passes that text together with
 * the dialog to OptionCallBack.confirm. Cancel only dismisses. Touches outside the dialog do not
 * close it.
 */
package com.prinero.single_coach_module.widget

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.prinero.single_coach_module.R

class NutritionTestFinishDialog(context: Context, clickListener: OptionCallBack) : Dialog(context) {
    companion object {
        /**
         * These ids are shared by all instances, and each construction overwrites them.
         */
        var cancelId: Int = 0
        var confirmId: Int = 0
    }

    var dialog: NutritionTestFinishDialog? = this

    init {
        setContentView(R.layout.dialog_nutritionfinish)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            if (dialog != null) {
                // dismiss has already run, so the callback receives a dismissed dialog; the
                // EditText still holds its text and can be read.
                clickListener?.confirm(findViewById<EditText>(R.id.et_content).text.toString(), dialog!!)
            }
        }
        setCanceledOnTouchOutside(false)
        cancelId = findViewById<TextView>(R.id.tv_cancel).id
        confirmId = findViewById<TextView>(R.id.tv_confirm).id
    }

    fun showDialog(): NutritionTestFinishDialog? {
        show()
        return dialog
    }

    interface OptionCallBack {
        fun confirm(content: String, dialog: NutritionTestFinishDialog)
    }
}
