/*
 * A mutable holder for one timetable entry: weekday, start and end Time, id, dataType, status and
 * an optional startDate. The companion object holds numeric codes for entry types and for
 * weekdays.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

class MySchedule {
    var name: String = ""
    /**
     * Uses the companion codes, from SUN = 0 through SAT = 6.
     */
    var day = 0 //周几
    var startTime: Time? = null
    var endTime: Time? = null
    var id: String? = null
    var dataType: Int? = null
    var status: Int? = null
    var startDate:Long? = null

    companion object {
        /**
         * 实体类的类型
         */
        var TYPE_ADD = 111
        var TYPE_LOCK = 112
        var TYPE_NORMAL = 113
        var TYPE_REST = 114
        /**
         * Weekday indices start with Sunday at 0, and internal keeps them inside this module. SUN
         * is a val while the other weekdays are vars.
         */
        internal val SUN = 0
        internal var MON = 1
        internal var TUE = 2
        internal var WED = 3
        internal var THU = 4
        internal var FRI = 5
        internal var SAT = 6
    }

    /**
     * Leaves the defaults in place: empty name, day 0, and null for every nullable field.
     */
    constructor() {}



    /**
     * Requires non-null times and id even though the properties allow null. startDate may be
     * omitted and then stays null.
     */
    constructor(
            name: String,
            day: Int,
            startTime: Time,
            endTime: Time,
            id: String,
            dataType: Int?,
            status: Int?,
            startDate:Long?=null
    ) {
        this.name = name
        this.day = day
        this.startTime = startTime
        this.endTime = endTime
        this.id = id
        this.dataType = dataType
        this.status = status
        this.startDate = startDate

    }


    /**
     * Lists all eight properties, with name and id wrapped in single quotes.
     */
    override fun toString(): String {
        return "MySchedule{" +
                "name='" + name + '\'' +
                ", day=" + day +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", id='" + id + '\'' +
                ", dataType=" + dataType +
                ", status=" + status +
                ", startDate=" + startDate +
                '}'
    }

}
