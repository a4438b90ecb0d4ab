/*
 * A data class of mutable fields that groups a list of StudentCasePOS entries in caseTcVos with
 * twelve text fields; every field, the list included, may be null.
 */
package com.prinero.lotto_module.bean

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
    var coachDetail: String?
) {
}
