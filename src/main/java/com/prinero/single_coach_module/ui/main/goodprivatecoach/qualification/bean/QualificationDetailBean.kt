/*
 * Holds the qualification detail fields as nullable mutable properties, so any field may be
 * absent; it includes a list of ChannelItem entries and a list of picture strings.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean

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
    var contactName: String?
)
