/*
 * Wraps a nullable list of LessonThemeBean; the list itself may be null.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

data class LessonThemeWrapBean(
    var dataList: ArrayList<LessonThemeBean>?
)
