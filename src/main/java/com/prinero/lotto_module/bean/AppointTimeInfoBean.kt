package com.prinero.lotto_module.bean

import java.util.ArrayList

/**
 * 预约课程当日的可约时间，按上午、下午、晚上分组
 */
data class AppointTimeInfoBean(
    var forenoon: ArrayList<AppointmentClockBean>?,
    var afternoon: ArrayList<AppointmentClockBean>?,
    var evening: ArrayList<AppointmentClockBean>?
)
