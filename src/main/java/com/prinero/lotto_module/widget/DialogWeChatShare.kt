/*
 * Shows a fixed-width dialog with cancel and OK buttons, each of which notifies the optional
 * DialogWeChatListener and then dismisses. The view is inflated unattached in onCreateView, its
 * buttons are found and wired in onViewCreated, and onStart sizes the window once the dialog is
 * showing.
 */
package com.prinero.lotto_module.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinero.lotto_module.R

/**
 * 描述：微信分享弹框
 */

class DialogWeChatShare : DialogFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    var dialogListener: DialogWeChatListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_dialog_wechat_share, container, false)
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
        // Converts 320 dp to pixels for the current density, for example 640 px at a density of
        // 2.0.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            320f,
            this.resources.displayMetrics
        ).toInt()
        this.dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Transparent, so only the inflated layout's own background is visible.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    interface DialogWeChatListener {
        fun clickCancel()
        fun clickOK()
    }
}
