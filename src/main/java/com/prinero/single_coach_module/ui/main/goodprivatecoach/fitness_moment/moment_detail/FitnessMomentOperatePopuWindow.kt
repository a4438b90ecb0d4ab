/*
 * Builds a bottom action sheet for one moment and wires each entry to the host activity or its
 * presenter, always passing the host's momentId. bean is read only in init, so the privacy label
 * and the value sent reflect open as it was when the window was built, not any later change.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean

/**
 * 自己动态的更多操作：分享、设为公开/私密、删除。
 * Each entry closes the window first; results come back through the detail screen's presenter.
 */
class FitnessMomentOperatePopuWindow(
    private val activity: FitnessMomentDetailActivity,
    private val bean: FitnessMomentDetailInfoBean
) : PopupWindow(activity) {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_fitness_moment_operate, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, outside-touchable and given a background drawable, even a transparent one, so
        // that a tap outside or the back key dismisses the window.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // open 0 = 仅自己可见, so the entry offers the opposite value
        val tvPrivacy = view.findViewById<TextView>(R.id.tv_privacy)
        // Example: open 0 sends 1 and reads 设为公开; open 1, null or any other value sends 0 and
        // reads 设为私密.
        val openValue = if (bean.open == 0) 1 else 0
        tvPrivacy.text = if (bean.open == 0) "设为公开" else "设为私密"
        tvPrivacy.setOnClickListener {
            dismiss()
            activity.presenter.setMomentPrivacy(activity.momentId, openValue)
        }

        view.findViewById<TextView>(R.id.tv_share).setOnClickListener {
            dismiss()
            activity.shareToWX()
        }

        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dismiss()
            // Deletion asks for confirmation first; only the positive button calls
            // deleteMomentItem, and cancel just closes the dialog.
            AlertDialog.Builder(activity)
                .setMessage("确定要删除吗?")
                .setNegativeButton("取消") { dialog, _ -> dialog.cancel() }
                .setPositiveButton("确认") { _, _ ->
                    activity.presenter.deleteMomentItem(activity.momentId)
                }.create().show()
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Shows the window along the bottom of the detail screen.
     */
    fun show() {
        // Anchored to the decor view with zero offsets, so it sits flush against the bottom edge
        // of the screen.
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
