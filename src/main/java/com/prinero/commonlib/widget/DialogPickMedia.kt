/*
 * Bottom sheet with photo, video and cancel rows. onCreateDialog drops the title bar, and
 * onCreateView wires each row to dismiss and then call the listener. onStart stretches the window
 * across the bottom edge with a transparent background. The listener lives only in a field set by
 * setListener, so a sheet the system re-creates reports no taps until it is set again.
 */
package com.prinero.commonlib.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R

/**
 * 底部选择发布类型：照片 / 视频。A tap closes the sheet and tells the listener.
 */
class DialogPickMedia : DialogFragment() {
    /**
     * While null, the photo and video rows still close the sheet but report nothing.
     */
    private var listener: Listener? = null

    interface Listener {
        fun photoClick()
        fun videoClick()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pick_media, container, false)
        view.findViewById<View>(R.id.tv_photo).setOnClickListener {
            dismiss()
            listener?.photoClick()
        }
        view.findViewById<View>(R.id.tv_video).setOnClickListener {
            dismiss()
            listener?.videoClick()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment does not show as a dialog; the window settings are then
        // skipped.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }
}
