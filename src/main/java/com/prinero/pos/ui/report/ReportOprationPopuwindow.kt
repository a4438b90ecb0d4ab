/*
 * Shows a popup menu with share and delete entries for a report, and passes the tapped entry to
 * the ItemClickListener given to the constructor. The content view is inflated and wired once in
 * init. Each tap first dismisses the popup and then calls the matching listener method. The popup
 * closes on outside touches and has an 8dp elevation and a rounded white background.
 */
package com.prinero.pos.ui.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prinero.commonlib.util.DensityUtil
import com.prinero.pos.R

class ReportOprationPopuwindow(var mContext: Context, var listener: ItemClickListener) : PopupWindow(mContext) {
    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_opration, null)
        contentView = view
        val tvReportShare = view.findViewById<View>(R.id.tv_report_share) as TextView
        val tvReportDelete = view.findViewById<View>(R.id.tv_report_delete) as TextView
        tvReportShare.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Dismissing before the callback means the listener acts with the popup already
                // closing.
                dismiss()
                val listener = this@ReportOprationPopuwindow.listener
                if (listener != null) {
                    listener.shareReport()
                }

            }
        })
        tvReportDelete.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
                val listener = this@ReportOprationPopuwindow.listener
                if (listener != null) {
                    listener.deleteReport()
                }

            }
        })
        setOutsideTouchable(true)
        elevation =
            DensityUtil.dip2px(mContext, 8f).toFloat()
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_corner_white))
    }

    /**
     * Implemented by the host to act on the chosen entry; each method is called once per tap,
     * after dismiss().
     */
    interface ItemClickListener {
        fun shareReport()
        fun deleteReport()
    }
}
