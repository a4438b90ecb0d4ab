/*
 * Holds one qualification detail record as a Kotlin data class; every property is a mutable,
 * nullable var, so any field may be absent and callers must null-check before use.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean

import java.util.ArrayList

data class QualificationDetailBean(
    var birthday: String?,
    var entryPic: String?,
    var gender: Int?,
    var idcard: String?,
    var idcardPicBack: String?,
    var idcardPicFront: String?,
    var identType: Int?,
    var knowFromCode: Int?,
    var knowFromOptList: ArrayList<ChannelItem>?,
    var mobile: String?,
    var name: String?,
    var picList: ArrayList<String>?,
    var reginId: Int?,
    var status: Int?,
    var workYear: Int?,
    var contactMobile: String?,
    var contactName: String?,
)
