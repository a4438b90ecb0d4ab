/*
 * Shows a dialog that reads a non-negative whole number and a choice from a radio group, then
 * hands both to the caller's InputCallBack. The text watcher switches the confirm button's state
 * as the field empties or fills. The click handler reads the text and the checked button's tag,
 * calls confirm, and then dismisses the dialog.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.lotto_module.R

class NewAddSubstractionDialog : Dialog {


    constructor(mContext: Context, callBack: InputCallBack) : super(mContext) {
        setContentView(R.layout.lt_dialog_add_subtraction_lessontime)

        val confirm = findViewById<LoadingButton>(R.id.confirm)
        val etNum = findViewById<EditText>(R.id.et_num)
        val rg = findViewById<RadioGroup>(R.id.radioGroup)
        confirm?.setStateName("\u5b8c\u6210", "\u5b8c\u6210", "\u5b8c\u6210")
        // The pattern matches either a lone 0 or one to nine digits starting with 1 to 9, so "250"
        // matches while "025" and any ten-digit number do not.
        etNum?.addFilter("(^[1-9][0-9]{0,8}|^0)$")

        etNum?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 3: disabled, 2: enabled
                if (TextUtils.isEmpty(s.toString())) {
                    confirm?.setState(3)
                } else {
                    confirm?.setState(2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        confirm.setOnClickListener {
            // Clicks with an empty field do nothing, so the callback only ever receives non-empty
            // text.
            if (!TextUtils.isEmpty(etNum?.text.toString())) {
                val s = etNum?.text.toString()
                val type = findViewById<RadioButton>(rg!!.checkedRadioButtonId).tag.toString()
                callBack.confirm(s, type)
                dismiss()
            }
        }
        // Touching outside does not close the dialog, and the shown code closes it only after a
        // confirm.
        setCanceledOnTouchOutside(false)

    }

    interface InputCallBack {
        fun confirm(values: String, type: String)
    }
}
