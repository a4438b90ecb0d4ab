/*
 * Shows a dialog that reads a whole number and the tag of the chosen radio button, then passes
 * both as strings to an InputCallBack. A TextWatcher sets the confirm button's state from whether
 * the field is empty. A click with text present calls confirm(values, type) once and then
 * dismisses. Touches outside don't close it.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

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
import com.prinero.single_coach_module.R

class NewAddSubstractionDialog(mContext: Context, callBack: InputCallBack) : Dialog(mContext) {
    init {
        setContentView(R.layout.dialog_add_subtraction_lessontime)
        val confirm = findViewById<LoadingButton>(R.id.confirm)
        val etNum = findViewById<EditText>(R.id.et_num)
        val rg = findViewById<RadioGroup>(R.id.radioGroup)
        confirm?.setStateName("完成", "完成", "完成")
        // Only "0" or a number of up to nine digits without a leading zero
        etNum?.addFilter("(^[1-9][0-9]{0,8}|^0)\$")
        etNum?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    // Empty text puts the button in state 3 and any text in state 2; the filter
                    // above keeps non-empty text to a valid number.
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
        // A click with an empty field does nothing and the dialog stays open.
        confirm.setOnClickListener {
            if(TextUtils.isEmpty(etNum?.text.toString())){

            }else{
                val num = etNum?.text.toString()
                val checkrb = findViewById<RadioButton>(rg!!.checkedRadioButtonId)
                // The type is the checked button's tag as a string, so each radio button in the
                // group needs a tag set in the layout.
                callBack.confirm(num,checkrb.tag.toString())
                dismiss()
            }

        }
        setCanceledOnTouchOutside(false)
    }

    interface InputCallBack{
        fun confirm(values:String,type:String)
    }
}
