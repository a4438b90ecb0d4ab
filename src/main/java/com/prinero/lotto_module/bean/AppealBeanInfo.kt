package com.prinero.lotto_module.bean

/**
 * Every field is nullable, so an instance can be built with any value absent. Readers must
 * null-check each field before use.
 */
data class AppealBeanInfo(
    //申诉原因描述
    var appealReasonDesc:String?,
    //申诉原因说明
    var appealReasonRemark:String?,
    //创建时间
    var createTime:String?,
    //客服电话
    var customerTelephone:String?,
    //处理说明
    var handleRemak:String?,
    //申诉处理时间
    var handleTime:String?,
    //凭证列表
    var imgPath:ArrayList<String>?,
    //结算金额
    var settlementMoney:String?,
    //申诉状态
    var status:Int?,
    //申诉确认按钮是否展示
    var confirmButtonShow:Int?,
    //申诉id
    var appealId:String?,
    //申诉处理结果
    var handleResult:String?,
    //底部文字展示
    var tooltip:String?,
    var breakObj: String?,
    //驳回原因
    var handleOperDesc:String?
)
