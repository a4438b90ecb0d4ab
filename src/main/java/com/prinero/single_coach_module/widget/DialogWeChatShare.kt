/*
 * A fixed-width confirm or cancel dialog forwards which button was pressed to an optional
 * DialogWeChatListener and then dismisses itself. Views are bound in onViewCreated after
 * inflation, and onStart sizes the window once the dialog exists.
 */
package com.prinero.single_coach_module.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prinero.single_coach_module.R

class DialogWeChatShare : DialogFragment() {

    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView

    /**
     * Should be set before the dialog is shown; while it is null, both buttons just close the
     * dialog.
     */
    var dialogListener: DialogWeChatListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_wechat_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk = view.findViewById(R.id.tv_ok)

        tvCancel.setOnClickListener {
            dialogListener?.clickCancel()
            dismiss()
        }

        tvOk.setOnClickListener {
            dialogListener?.clickOK()
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Converts 320 dp to pixels using the screen density, so a density of 2.0 gives a width of
        // 640 px.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f,
                      resources.displayMetrics).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shape show through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Each button press triggers exactly one of these callbacks, before the dialog is dismissed.
     */
    interface DialogWeChatListener {
        fun clickCancel()
        fun clickOK()
    }
}
