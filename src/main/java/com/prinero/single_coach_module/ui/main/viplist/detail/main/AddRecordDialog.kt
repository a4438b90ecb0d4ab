/*
 * Bottom sheet for choosing which kind of record to add for a member. Each time it starts, it lays
 * its window out full width along the bottom of the screen with a transparent background and a
 * slide animation. When its view is built, it reads the stored user to decide whether the
 * negotiation row is shown. The caller passes an ItemClickListener through the constructor and
 * gets one callback per choice.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.single_coach_module.R

/**
 * Bottom sheet offering three record types. Each choice calls its listener method first and then
 * closes the dialog. A sheet the system restores has no listener, so there only cancel acts.
 */
class AddRecordDialog(var itemClickListener: ItemClickListener? = null) : DialogFragment() {

    override fun onStart() {
        super.onStart()
        // The dialog is null before the fragment has built it, so all window work is skipped in
        // that case.
        val dialog = dialog
        if (dialog != null) {
            //设置宽度为屏宽、靠近屏幕底部。
            val window: Window? = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparent
                    )
                )
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // This is the same window as above, so the animation set here and the gravity set
                // next land on one attributes object.
                val wlp = this.dialog?.window?.attributes
                wlp?.windowAnimations = R.style.BottomDialogAnimation
                window.setGravity(Gravity.BOTTOM)
                // Reassigning the edited attributes pushes the animation and gravity to the
                // window.
                window.attributes = wlp
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is created, or the style and the no-title
        // setting would not apply.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //获取layout布局
        var v = inflater.inflate(R.layout.lt_dialog_addrecord, container, false)

        var tvTmrecord = v.findViewById<TextView>(R.id.tv_train_record)
        var tvDailyecord = v.findViewById<TextView>(R.id.tv_daily_record)
        var tvTandanrecord = v.findViewById<TextView>(R.id.tv_tandan_record)
        var tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
        // Read each time the view is built, so the rows follow whichever user is stored at that
        // moment.
        var user: User = DBManager.getInstance().queryUser()

        // Only a versionType of exactly 3 hides the negotiation row; every other value shows it.
        when (user.versionType == 3) {
            true -> {
                tvTandanrecord.visibility = View.GONE
            }
            false -> {
                tvTandanrecord.visibility = View.VISIBLE
            }
        }

        tvDailyecord.setOnClickListener {
            // The listener runs before dismiss, so it is called while the sheet is still attached.
            itemClickListener?.let {
                it.doDailyRecord()
                dismiss()
            }
        }

        tvTandanrecord.setOnClickListener {
            itemClickListener?.let {
                it.doTanDanRecord()
                dismiss()
            }
        }

        tvTmrecord.setOnClickListener {
            itemClickListener?.let {
                it.doTrainRecord()
                dismiss()
            }
        }

        tvCancel.setOnClickListener {
            dismiss()
        }
        return v
    }

    interface ItemClickListener {
        fun doDailyRecord()
        fun doTrainRecord()
        fun doTanDanRecord()
    }
}
