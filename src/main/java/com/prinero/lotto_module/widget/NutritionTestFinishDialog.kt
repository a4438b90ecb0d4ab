/*
 * Shows a dialog with a text field. Its confirm button dismisses the dialog and hands the typed
 * text and the dialog to OptionCallBack.confirm, and cancel only dismisses it.
 */
package com.prinero.lotto_module.widget

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.prinero.lotto_module.R

class NutritionTestFinishDialog(context: Context, clickListener: OptionCallBack) :
    Dialog(context) {

    companion object {
        /**
         * These ids live in the companion, so every instance shares them, and each construction
         * overwrites them with the ids of tv_cancel and tv_confirm.
         */
        var cancelId = 0
        var confirmId = 0
    }

    var dialog: NutritionTestFinishDialog? = this

    init {
        setContentView(R.layout.lt_dialog_nutritionfinish)
        findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                dismiss()
            }
        findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener {
                dismiss()
                if (dialog == null || clickListener == null) {
                    return@setOnClickListener
                }

                // The text is read after dismiss, which still works because dismissing a dialog
                // does not destroy its views.
                val content = findViewById<EditText>(R.id.et_content).text.toString()

                clickListener?.confirm(content, dialog!!)
            }
        setCanceledOnTouchOutside(false)
        cancelId = findViewById<TextView>(R.id.tv_cancel).id
        confirmId = findViewById<TextView>(R.id.tv_confirm).id
    }

    interface OptionCallBack {
        fun confirm(content: String, dialog: NutritionTestFinishDialog)
    }

    fun showDialog(): NutritionTestFinishDialog? {
        show()
        return dialog
    }


}
