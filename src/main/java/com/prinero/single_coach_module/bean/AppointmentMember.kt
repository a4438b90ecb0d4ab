package com.prinero.single_coach_module.bean

/**
 * @Description  预约下的人员信息
 */
data class AppointmentMember(
        var headPath: String?,
        var id: String,
        var name: String?
)
