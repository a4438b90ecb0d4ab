/*
 * Dialog that asks the user to confirm a booking for a member who is not their own student. It
 * shows the name, date, weekday and time range from an AppointmentParamsBean, and lets the user
 * switch auto finish class on or off. The bean travels through the fragment arguments: getInstance
 * stores it and onCreate reads it back before the view is built. The switch writes autoOverClass
 * on that bean, and the OK button hands the value to the Listener.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointmentParamsBean

/**
 * @Description:  个人排课非自己学员预约提示
 */
class AppointmentDialog : DialogFragment() {
    companion object {
        const val APPOINTMENT_PARAMS = "appointment_params"
        /**
         * Puts the params into the arguments bundle as a Parcelable, so onCreate can read them
         * back.
         */
        fun getInstance(params: AppointmentParamsBean): AppointmentDialog {
            val dialog = AppointmentDialog()
            var bundle = Bundle()
            bundle.putParcelable(APPOINTMENT_PARAMS, params)
            dialog.arguments = bundle
            return dialog
        }
    }

    var paramsBean: AppointmentParamsBean? = null
    var listener: Listener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves paramsBean null when there are no arguments; every later step then skips its text
        // and autoOverClass updates.
        arguments?.apply {
            var bean = this.getParcelable<AppointmentParamsBean>(APPOINTMENT_PARAMS)
            paramsBean = bean
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, to make it full width and only as tall
        // as its content.
        dialog?.window?.setLayout((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.lt_dialog_appointment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paramsBean?.apply {
            (requireView().findViewById<TextView>(R.id.tv_name)).text = "是否确认" + this.name + "的"
            val startTimeStamp = this.startTimeStamp
            // With no start timestamp, the date line keeps its layout text and only the name and
            // clock lines are filled.
            if (startTimeStamp != null) {
                val dateStr = CommonUtil.timeStamp2Date(
                    startTimeStamp, "yyyy年MM月dd日"
                )
                // The date string is parsed again with the same pattern to get a weekday index.
                // Values 0 to 6 pick a bracketed label, starting from Sunday at 0; any other value
                // adds nothing.
                var weekStr = when (CommonUtil.dateToWeek(dateStr, "yyyy年MM月dd日")) {
                    0 -> "（周日）"
                    1 -> "（周一）"
                    2 -> "（周二）"
                    3 -> "（周三）"
                    4 -> "（周四）"
                    5 -> "（周五）"
                    6 -> "（周六）"
                    else -> ""
                }
                (requireView().findViewById<TextView>(R.id.tv_date)).text = "预约时间为${dateStr}${weekStr}"
            }
            (requireView().findViewById<TextView>(R.id.tv_clock)).text = this.startTime + " - " + this.endTime
        }

        // Auto finish class is on by default (1 = on)
        paramsBean?.apply {
            // Resets to 1 each time the view is created, whatever the switch shows; only a later
            // toggle changes it.
            autoOverClass = 1
        }
        requireView().findViewById<Switch>(R.id.btn_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            paramsBean?.apply {
                autoOverClass = if (isChecked) 1 else 0
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener?.cancelClick()
            dismiss()
        }
        // Dismisses first, then reports the current autoOverClass, or 0 when there are no params.
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            listener?.okClick(it, paramsBean?.autoOverClass?:0)
        }
    }

    interface Listener {
        fun cancelClick()
        fun okClick(v: View, autoOverClass:Int)
    }
}
