/*
 * Both fields are nullable vars without defaults; the image travels as Base64 text.
 */
package com.prinero.lotto_module.bean

data class StudentCaseCoachQRBean(

    var imgBase64: String?,
    var inviteCode: String?
) {
}
