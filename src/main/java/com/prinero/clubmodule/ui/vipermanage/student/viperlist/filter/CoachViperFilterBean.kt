package com.prinero.clubmodule.ui.vipermanage.student.viperlist.filter

/**
 * 学员高级筛选条件, posted on RxBus to the list fragments. The defaults mean "not set":
 * joinTimeType -2 (-1 = custom range from startTime to endTime), expiringDay/sex/buyTime -1,
 * courseType empty.
 */
class CoachViperFilterBean {
    var joinTimeType: Int = -2
    var startTime: String = ""
    var endTime: String = ""
    var expiringDay: Int = -1
    var sex: Int = -1
    var courseType: String = ""
    var buyTime: Int = -1
}
