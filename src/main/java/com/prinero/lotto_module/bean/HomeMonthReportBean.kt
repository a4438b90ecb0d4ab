package com.prinero.lotto_module.bean

/**
 * 首页月报表
 */
data class HomeMonthReportBean(
    var appointCount:String?,//成功预约 
    var precourseCount:String?,
    var precourseDonePercent:String?,//完成度
    var serviceMemberTimes:String?,//课次消耗
    var serviceMemberTimesDonePercent:String?,//完成度
    var serviceMemberTimesTarget:String?,//目标课次
)
