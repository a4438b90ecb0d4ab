/*
 * Pairs a nullable id with a nullable title; either may be null.
 */
package com.prinero.single_coach_module.bean

data class LessonThemeBean(
    var id: String?,
    var title: String?
)
