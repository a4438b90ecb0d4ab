package com.prinero.single_coach_module.bean

//申述详情Bean
data class AppealBeanInfo(
    var appealReasonDesc:String?,
    var appealReasonRemark:String?,
    var createTime:String?,
    var customerTelephone:String?,
    var handleRemak:String?,
    var handleTime:String?,
    var imgPath:ArrayList<String>?,
    var settlementMoney:String?,
    var status:Int?,
    var confirmButtonShow:Int?,
    var appealId:String?,
    var handleResult:String?,
    var tooltip:String?,
    var breakObj:String?,
    var handleOperDesc:String?
)
