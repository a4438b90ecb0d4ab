/*
 * Plain dialog asking for a phone number. Confirm passes the typed number to the listener and
 * closes only after CommonUtil.isPhoneFormat accepts it; a blank or rejected number shows a toast
 * and keeps the dialog open. Touching outside never closes it.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R

class InputPhoneDialog(mConext: Context?,title: String,itemClick: ItemClickListener) : Dialog(mConext){

    init {
        setContentView(R.layout.lt_dialog_inputphone)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_cancel).run {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_confirm).run {
            setOnClickListener {
                val phone = this@InputPhoneDialog.findViewById<EditText>(R.id.et_phone).text.toString()
                // A blank entry short-circuits before the format check; the number is passed on as
                // typed, without trimming.
                if (phone.isNullOrBlank() ||!CommonUtil.isPhoneFormat(phone)) {
                    ToastUtil.showText("请输入正确的手机号")
                    return@setOnClickListener
                }
                itemClick.itemClick(phone)
                dismiss()
            }
        }

        setCanceledOnTouchOutside(false)
    }

    interface ItemClickListener {
        fun itemClick(phone: String)
    }
}
