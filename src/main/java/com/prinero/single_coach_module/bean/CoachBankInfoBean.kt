/*
 * Holds a coach's bank account details, with paths to front and back photos.
 */
package com.prinero.single_coach_module.bean

data class CoachBankInfoBean(
    var accountBankId: String?,
    var accountBankName: String?,
    var bankAccountName: String?,
    var bankCardNo: String?,
    var behindPhotoPath: String?,
    var frontPhotoPath: String?
)
