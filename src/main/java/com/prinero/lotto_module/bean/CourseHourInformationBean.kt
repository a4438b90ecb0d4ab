package com.prinero.lotto_module.bean

/**
 * 预约日期下的课时信息
 */
class CourseHourInformationBean
