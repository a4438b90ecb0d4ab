package com.prinero.lotto_module.bean

/**
 * 课程筛选 -> 课程列表列表
 */
data class LessonThemeWrapBean(var dataList: ArrayList<LessonThemeBean>?)
