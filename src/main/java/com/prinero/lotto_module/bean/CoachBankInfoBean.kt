/*
 * Groups six nullable, mutable string properties describing a bank account and card details.
 */
package com.prinero.lotto_module.bean

data class CoachBankInfoBean(
    var accountBankId: String?,
    var accountBankName: String?,
    var bankAccountName: String?,
    var bankCardNo: String?,
    var behindPhotoPath: String?,
    var frontPhotoPath: String?
)
