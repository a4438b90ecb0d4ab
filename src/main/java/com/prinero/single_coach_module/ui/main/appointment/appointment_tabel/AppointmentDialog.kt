/*
 * Confirmation dialog for an appointment, built from an AppointmentParamsBean passed through its
 * arguments. It shows the member's name, the start date with its weekday, and the start–end time.
 * It also keeps an auto-class flag that a switch toggles. Confirm and cancel both close the dialog
 * and notify the optional listener; confirm also passes the current flag.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointmentParamsBean

class AppointmentDialog : DialogFragment() {

    /**
     * Filled in onCreate from arguments; when it is null, the name, date and time texts keep their
     * layout values.
     */
    var paramsBean: AppointmentParamsBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the bundle that getInstance stores under APPOINTMENT_PARAMS.
        paramsBean = arguments?.getParcelable(APPOINTMENT_PARAMS)
    }

    override fun onStart() {
        super.onStart()
        // The window is widened to full width in onStart, after the dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_appointment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each text is set only when the bean exists, and the date only when startTimeStamp is not
        // null.
        paramsBean?.let { bean ->
            requireView().findViewById<TextView>(R.id.tv_name).apply {
                text = "是否确认"+bean.name+"的"
            }
            bean.startTimeStamp?.let {
                val date = CommonUtil.timeStamp2Date(it, "yyyy年MM月dd日")
                val dateToWeek = CommonUtil.dateToWeek(date, "yyyy年MM月dd日")
                // dateToWeek is mapped with 0 as Sunday through 6 as Saturday; any other value
                // adds no weekday label.
                val weekStr = when (dateToWeek) {
                    0 -> "（周日）"
                    1 -> "（周一）"
                    2 -> "（周二）"
                    3 -> "（周三）"
                    4 -> "（周四）"
                    5 -> "（周五）"
                    6 -> "（周六）"
                    else -> "" }

                requireView().findViewById<TextView>(R.id.tv_date).apply {
                    text = "预约时间为$date$weekStr"
                }
            }

            requireView().findViewById<TextView>(R.id.tv_clock).apply {
                text = "${bean.startTime} - ${bean.endTime}"
            }
        }
        //是否自动上课
        paramsBean?.autoOverClass = 1
        // The flag starts at 1 before any toggle; the switch's own checked state is not set here.
        requireView().findViewById<Switch>(R.id.btn_switch).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                paramsBean?.autoOverClass = if (isChecked) 1 else 0
            }
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener {
                listener?.cancelClick()
                // Cancel notifies the listener first and then dismisses.
                dismiss()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_ok).apply {
            setOnClickListener {
                dismiss()
                // Confirm dismisses first and then reports the flag, falling back to 0 when there
                // is no bean.
                listener?.okClick(it, paramsBean?.autoOverClass ?:0)
            }
        }

    }


    companion object {
        const val APPOINTMENT_PARAMS = "appointment_params"
        /**
         * The only path here that fills arguments, so the dialog should be created through this
         * factory.
         */
        fun getInstance(params: AppointmentParamsBean) = AppointmentDialog().apply {
            this.arguments = Bundle().also {
                it.putParcelable(APPOINTMENT_PARAMS,params)
            }
        }
    }

    interface Listener {
        fun okClick(v: View, autoOverClass: Int)
        fun cancelClick()
    }
    var listener : Listener? = null
}
