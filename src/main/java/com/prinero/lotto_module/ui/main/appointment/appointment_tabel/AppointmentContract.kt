/*
 * Declares what the personal appointment presenter expects its screen to do: toggle loading, show
 * the schedule table and member list, and report coach rest-time results or messages. mLifecycle
 * gives requests a lifecycle to follow.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.AppointmentMember
import com.prinero.lotto_module.bean.SingleCoachResetTimeBean
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table.MySchedule

import java.util.ArrayList

/**
 * @Description: 个人预约 契约类
 */
interface AppointmentContract {
    interface View {

        fun showLoadingDialog(isShow: Boolean)

        val mLifecycle: Lifecycle

        fun showTableList(dataList: ArrayList<MySchedule>)

        fun showMemberList(mutableList: ArrayList<AppointmentMember>)

        fun showCoachRestTimeSucceed()

        fun showCoachResetTimeDialog(singleTime: SingleCoachResetTimeBean?)

        /**
         * Passes back the row position, optional start timestamp and schedule so the screen can
         * act on the same slot it asked about.
         */
        fun showIsMyStudent(isHaveOrder: Boolean, position: Int, timeStamp: Long?, mySchedule: MySchedule)

        fun showMessage(msg: String)
    }
}
