/*
 * Lets the user pick an end time for a lock that starts at the timestamp passed in the arguments.
 * The start hour and minute are shown as fixed text. The hour wheel runs from the start hour to
 * 23, and the minute wheel cycles through fixed half-hour values. The picker listeners keep
 * currentHour and currentMinute in step with the wheels. Confirm compares the two times as HH:mm
 * strings, and only when the end is later does it dismiss and pass the start timestamp, the chosen
 * end parts and the reason text to the listener. The caller must assign the listener itself,
 * because it is not kept in the arguments.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.widget.NumberPicker

import kotlinx.android.synthetic.main.dialog_lock_time.view.*

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @describe 锁定时间段对话框
 */
class LockTimeDialog : DialogFragment() {

    /**
     * This is filled from the arguments in onCreate, and 0 means no start time was given.
     */
    var startTimeStamp: Long = 0

    var listener: Listener? = null


    companion object {
        const val START_TIME = "start_time"

        /**
         * Storing the timestamp in the arguments lets a recreated dialog read it again in
         * onCreate.
         */
        fun getInstance(startTimeStamp: Long): LockTimeDialog {
            val result = LockTimeDialog()
            val arg = Bundle()
            arg.putLong(START_TIME, startTimeStamp)
            result.arguments = arg
            return result
        }
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 when the key is missing, which matches the fallback used for
        // null arguments.
        startTimeStamp = arguments?.getLong(START_TIME) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_lock_time, container, false)
    }

    private var currentHour = "" //当选中小时
    private var currentMinute = "" //当选中分钟

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no start time, the method returns before the pickers and buttons get any setup or
        // click listeners.
        if (startTimeStamp == 0L) return
        val date = Date()
        date.time = startTimeStamp
        val calendar = Calendar.getInstance()
        calendar.time = date
        // The hour and minute come from the device's default time zone.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val df = DecimalFormat("00")
        val startHours = df.format(hour)
        val startMinute = df.format(minute)
        requireView().start_hours.text = startHours
        requireView().start_minutes.text = startMinute

        // The array holds 24 − hour entries. For example, a start hour of 21 gives three entries:
        // "21", "22" and "23".
        val hours = Array(23 - hour + 1) { "" }    // 小时数据
        for (i in hour..23) {
            val data = df.format(i)
            hours[i - hour] = data
        }
        // Values repeat in this array, so the picker index, not the text, tells the rows apart.
        val minutes = arrayOf("30", "00", "30", "00")// 分钟数据

        /*初始化小时*/
        requireView().hour_picker.minValue = 0//minValue需要同displayedValues下标对应
        requireView().hour_picker.maxValue = hours.size - 1//根据数据源的长度
        requireView().hour_picker.value = 0//设置默认第一个选中
        requireView().hour_picker.displayedValues = hours
        // Seeding the current values here means that confirming without scrolling uses the first
        // row of each wheel.
        currentHour = hours[0]

        /*初始化分钟*/
        requireView().minute_picker.minValue = 0//minValue需要同displayedValues下标对应
        requireView().minute_picker.maxValue = minutes.size - 1//根据数据源的长度
        requireView().minute_picker.value = 0//设置默认第一个选中
        requireView().minute_picker.displayedValues = minutes
        currentMinute = minutes[0]

        // NumberPicker样式
        setNumberPickerStyle(requireView().hour_picker)
        setNumberPickerStyle(requireView().minute_picker)

        //设置监听事件
        requireView().hour_picker.setOnValueChangedListener { _, _, newVal -> currentHour = hours[newVal].toString() }
        // Because minValue is 0, newVal is a direct index into the displayed arrays.
        requireView().minute_picker.setOnValueChangedListener { _, _, newVal -> currentMinute = minutes[newVal].toString() }
        //设置取消按钮
        requireView().cancel.setOnClickListener { dismiss() }
        //点击确认属性
        requireView().confirm.setOnClickListener {
            // For example, a start of 14:30 with the default selections of 14 and "30" is not
            // later, so the toast is shown and the dialog stays open.
            if (!checkLegality(startHours, startMinute, currentHour, currentMinute)) {
                ToastUtil.showText("结束时间需要大于开始时间")
                return@setOnClickListener
            }
            dismiss()
            listener?.lockTime(startTimeStamp, currentHour, currentMinute, requireView().et_reason.text.toString())
        }
    }

    // 处理样式
    private fun setNumberPickerStyle(picker: NumberPicker) {
        picker.isFadingEdgeEnabled = true
        picker.isScrollerEnabled = true
        // Wrapping lets the wheel scroll from 23 back to the start hour.
        picker.wrapSelectorWheel = true
    }

    // 检查开始时间和结束时间合法性
    private fun checkLegality(startHour: String, startMinute: String, endHour: String, endMinute: String): Boolean {
        var pass = true
        try {
            // Both strings are parsed onto the same base day, so only the clock times are
            // compared, and an end of 00:00 never counts as later than any start.
            val format = SimpleDateFormat("HH:mm")
            val startTimeStr = "$startHour:$startMinute"
            val endTimeStr = "$endHour:$endMinute"
            val startTime: Date = format.parse(startTimeStr)
            val endTime: Date = format.parse(endTimeStr)
            pass = endTime > startTime
        } catch (e: Exception) {
        }
        // If parsing fails, pass keeps its initial value of true and the check passes.
        return pass
    }


    interface Listener {
        /**
         * The end hour and minute arrive as the two-digit strings shown in the pickers, such as
         * "09" and "30".
         */
        fun lockTime(startTimeStamp: Long, endHourStr: String, endMinute: String, reason: String)
    }
}
