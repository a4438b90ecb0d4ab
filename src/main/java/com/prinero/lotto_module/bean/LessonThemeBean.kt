package com.prinero.lotto_module.bean

/**
 * 课程筛选 -> 课程列表item
 */
data class LessonThemeBean(var id: String?, var title: String?)
