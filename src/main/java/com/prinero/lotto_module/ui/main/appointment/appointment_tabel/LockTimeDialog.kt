/*
 * Shows a dialog for picking an end time later on the same day as a start timestamp, plus a
 * free-text reason, and passes them to `listener` only when the end is after the start.
 * `getInstance` stores the timestamp in the arguments, and `onCreate` reads it back into
 * `startTimeStamp`. `onViewCreated` then shows the start time and fills both pickers. Picker
 * callbacks keep `currentHour` and `currentMinute` in step with the selection. Confirm validates
 * through `checkLegality`. The caller must set `listener` before confirm is tapped, because a null
 * listener is silently skipped.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.widget.NumberPicker

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LockTimeDialog : DialogFragment() {
    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives 0, and that makes `onViewCreated` skip its whole setup.
        startTimeStamp = arguments?.getLong(START_TIME) ?: 0L
    }

    var startTimeStamp = 0L
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_dialog_lock_time, container, false)
    }

    interface Listener {
        fun lockTime(startTimeStamp: Long, endHourStr: String, endMinute: String, reason: String)
    }

    private var currentHour = ""
    private var currentMinute = ""
    var listener: Listener? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returning here leaves the pickers unfilled and cancel/confirm without click listeners.
        if (startTimeStamp == 0L) return
        val date = Date()
        date.time = startTimeStamp
        val instance = Calendar.getInstance()
        instance.time = date
        // `HOUR_OF_DAY` is 0–23 in the device's default time zone, which the hour array below
        // depends on.
        val currentHours = instance[Calendar.HOUR_OF_DAY]
        val currentMinutes = instance[Calendar.MINUTE]
        // The "00" pattern pads to two digits (7 becomes "07"), so the strings fit the "HH:mm"
        // parse in `checkLegality`.
        val df = DecimalFormat("00")
        val startHoursStr = df.format(currentHours)
        val startMinutesStr = df.format(currentMinutes)

        requireView().findViewById<TextView>(R.id.start_hours).text = startHoursStr
        requireView().findViewById<TextView>(R.id.start_minutes).text = startMinutesStr


        // There is one entry per hour from the start hour through 23. For example, a start hour of
        // 21 gives size 3, holding "21", "22" and "23".
        val hourArr = Array<String>(23 - currentHours + 1) { "" }
        // The minute picker's indices 0–3 map into this array, so two different indices can show
        // the same text.
        val minuteArr = arrayOf<String>("30", "00", "30", "00")
        for (i in hourArr.indices) {
            hourArr[i] = df.format(i + currentHours)
        }
        requireView().findViewById<NumberPicker>(R.id.hour_picker).minValue = 0
        requireView().findViewById<NumberPicker>(R.id.hour_picker).maxValue = hourArr.size - 1
        requireView().findViewById<NumberPicker>(R.id.hour_picker).value = 0
        requireView().findViewById<NumberPicker>(R.id.hour_picker)
            .displayedValues = hourArr
        // These are seeded from index 0 so that confirming without scrolling uses the start hour
        // and "30".
        currentHour = hourArr[0]

        requireView().findViewById<NumberPicker>(R.id.minute_picker).minValue = 0
        requireView().findViewById<NumberPicker>(R.id.minute_picker).maxValue =
            minuteArr.size - 1
        requireView().findViewById<NumberPicker>(R.id.minute_picker).value = 0
        requireView().findViewById<NumberPicker>(R.id.minute_picker)
            .displayedValues = minuteArr
        currentMinute = minuteArr[0]
        setNumberPickerStyle(requireView().findViewById<NumberPicker>(R.id.hour_picker))
        setNumberPickerStyle(requireView().findViewById<NumberPicker>(R.id.minute_picker))

        // With `minValue` 0, `newVal` is a direct index into the array, and the field stores the
        // displayed string rather than the index.
        requireView().findViewById<NumberPicker>(R.id.hour_picker)
            .setOnValueChangedListener { picker, oldVal, newVal -> currentHour = hourArr[newVal] }
        requireView().findViewById<NumberPicker>(R.id.minute_picker)
            .setOnValueChangedListener { picker, oldVal, newVal -> currentMinute = minuteArr[newVal] }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            if (checkLegality(
                    startHoursStr,
                    startMinutesStr,
                    currentHour,
                    currentMinute
                )
            ) {
                dismiss()
                // The listener receives the end hour and minute as the two-digit strings, not as a
                // timestamp.
                listener?.lockTime(
                    startTimeStamp,
                    currentHour,
                    currentMinute,
                    requireView().findViewById<EditText>(R.id.et_reason).text.toString()
                )
            } else {
                // The toast tells the user the end time must be later than the start time.
                ToastUtil.showText("结束时间需要大于开始时间")
            }
        }
    }


    private fun setNumberPickerStyle(picker: NumberPicker) {
        picker.isFadingEdgeEnabled = true //设置隐藏边缘效果
        picker.isScrollerEnabled = true
        picker.wrapSelectorWheel = true
    }


    /**
     * 检查时间是否合理
     */
    private fun checkLegality(
        startHour: String,
        startMinute: String,
        endHour: String,
        endMinute: String
    ): Boolean {
        // Both times are parsed with the same "HH:mm" pattern onto one shared date, so `compareTo`
        // compares only the time of day. For a 21:10 start, picking 21 and "00" gives 21:00, which
        // is not later, so the result is false; 22 and "30" gives true.
        return try {
            var result: Boolean = true
            val format = SimpleDateFormat("HH:mm")
            val startStr = "$startHour:$startMinute"
            val endStr = "$endHour:$endMinute"
            val start: Date = format.parse(startStr)
            val end: Date = format.parse(endStr)
            // Equal times are rejected as well as earlier ones.
            if (end.compareTo(start) <= 0) {
                result = false

            }
            result
        } catch (e: Exception) {
            // Any parse failure counts as legal, so confirm goes ahead and calls the listener.
            true
        }
    }

    companion object {
        const val START_TIME = "start_time"
        /**
         * The timestamp is placed in the arguments Bundle, which the framework restores on
         * recreation; `listener` is a plain field and is not restored.
         */
        fun getInstance(startTimeStamp: Long): LockTimeDialog {
            val lockTimeDialog = LockTimeDialog()
            val bundle = Bundle()
            bundle.putLong(START_TIME, startTimeStamp)
            lockTimeDialog.arguments = bundle
            return lockTimeDialog
        }
    }
}
