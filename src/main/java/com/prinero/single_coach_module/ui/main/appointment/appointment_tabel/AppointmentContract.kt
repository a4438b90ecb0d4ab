/*
 * Callbacks a screen implements to receive the member list, the timetable, coach reset-time
 * dialogs and their success, loading state, messages, and whether a tapped slot's member belongs
 * to this coach.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.AppointmentMember
import com.prinero.single_coach_module.bean.SingleCoachResetTimeBean
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table.MySchedule

interface AppointmentContract {
    interface View{
        /**
         * Declared as a function rather than a property, unlike the record contract.
         */
        fun getMLifecycle(): Lifecycle
        //显示MemberList
        fun showMemberList(memberList: ArrayList<AppointmentMember>)
        //显示课程表
        fun showTableList(mySchedules: ArrayList<MySchedule>)
        //显示重置时间对话框
        fun showCoachResetTimeDialog(bean: SingleCoachResetTimeBean?)
        //显示重置时间成功
        fun showCoachRestTimeSucceed()

        //Loading
        fun showLoadingDialog(isShow: Boolean)
        //通用Msg提示
        fun showMessage(msg: String?)

        /**
         * 是否该教练学生
         */
        fun showIsMyStudent(isMyStudent: Boolean, pos: Int, timeStamp: Long?, schedule: MySchedule)
    }
}
