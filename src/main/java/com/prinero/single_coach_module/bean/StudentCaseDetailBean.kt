/*
 * Carries one student case detail record, with every field a nullable var, so any value may be
 * absent.
 */
package com.prinero.single_coach_module.bean

import java.util.ArrayList

/**
 * caseTcVos nests StudentCasePOS entries, and the generated equals compares that list element by
 * element.
 */
data class StudentCaseDetailBean(
    var caseTcVos: ArrayList<StudentCasePOS>?,
    var cityName: String?,
    var clubName: String?,
    var coachName: String?,
    var courseName: String?,
    var districtName: String?,
    var headPath: String?,
    var mobile: String?,
    var name: String?,
    var qrCodeInfo: String?,
    var skilled: String?,
    var year: String?,
    var coachDetail: String?,
)
