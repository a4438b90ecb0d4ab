/*
 * Holds one schedule entry: name, day index, start and end `Time`, id, nullable data and
 * appointment status, and a class date. The secondary constructor first runs the empty one, so the
 * defaults apply, and then overwrites every field. The companion holds day indices from `SUN` 0 to
 * `SAT` 6 and four type codes, 111–114. Apart from `SUN`, which is a `val`, these have private
 * setters, so code outside the companion can only read them.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table

class MySchedule() {

    constructor(
        name: String, day: Int, startTime: Time, endTime: Time,
        id: String,
        dataType: Int?,
        status: Int?,
        startDate: Long? = null,
    ) : this() {
        this.name = name
        this.day = day
        this.startTime = startTime
        this.endTime = endTime
        this.id = id
        this.dataType = dataType
        this.status = status
        // `startDate` defaults to null when the caller omits it.
        this.startDate = startDate
    }

    var name = ""
    var day = 0;
    var startTime: Time? = null
    var endTime: Time? = null
    var id: String? = null
    var dataType: Int? = null //数据状态
    var status: Int? = null //预约状态
    var startDate: Long? = null //上课日期

    companion object {
        internal val SUN = 0
        internal var MON = 1
            private set
        internal var TUE = 2
            private set
        internal var WED = 3
            private set
        internal var THU = 4
            private set
        internal var FRI = 5
            private set
        internal var SAT = 6
            private set

        /**
         * The four type codes are distinct consecutive values, 111–114, and cannot be reassigned
         * from outside the companion.
         */
        var TYPE_ADD = 111
            private set
        var TYPE_LOCK = 112
            private set
        var TYPE_NORMAL = 113
            private set
        var TYPE_REST = 114
            private set
    }

    /**
     * Null fields print as "null", and `startTime`/`endTime` print through their own `toString`.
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
