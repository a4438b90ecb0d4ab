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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prinero.commonlib.R

/**
 * Bottom sheet of actions, one row per map entry (key = action id, value = label, shown in the
 * map's iteration order) plus a cancel row. A tap reports the key and closes the sheet. A sheet
 * that the system re-creates has neither, so it shows only the cancel row.
 */
class CommentBottomDialog(
    private val oprationItems: Map<String, String> = emptyMap(),
    private val listener: OprationItemClickListener? = null
) : DialogFragment() {

    interface OprationItemClickListener {
        fun selectOpration(dialog: CommentBottomDialog, oprationKey: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_comment_bottom, container, false)
        val itemsLayout = view.findViewById<LinearLayout>(R.id.ll_opration_items)
        for ((key, label) in oprationItems) {
            val item = inflater.inflate(R.layout.item_comment_bottom, itemsLayout, false) as TextView
            item.text = label
            item.setOnClickListener {
                dismiss()
                listener?.selectOpration(this, key)
            }
            itemsLayout.addView(item)
        }
        view.findViewById<View>(R.id.tv_opration_cancel).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Full width along the bottom edge; the layout draws its own background.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }

    fun showPickerVip(fragmentManager: FragmentManager) {
        show(fragmentManager, "CommentBottomDialog")
    }
}
