package com.prinero.single_coach_module.bean

/**
 * code : String
 * msg : String
 * memberId : String
 * shopId : String
 * giveNum : Int
 * totalCourseNum : String
 * accomplishNumByShop : String
 * skTime : String
 * surplusNum : String
 * courseMemberId  课程id
 * courseContractId  合同id
 * courseCoachList : ArrayList<String>   //课程教练
 * expireDate : String
 * expireDateDesc : String
 * courseName : String
 * buyCourseNum : Int
 * isValid : Int    //是否有效
 */
data class CourseRightsBean(
    var accomplishNumByShop: String?,
    var buyCourseNum: Int?,
    var code: String?,
    var courseCoachList: ArrayList<String>?,
    var courseContractId: String?,
    var courseKind: Int?,
    var courseMemberId: String?,
    var courseName: String?,
    var expireDate: String?,
    var giveNum: Int?,
    var memberId: String?,
    var msg: String?,
    var shopId: String?,
    var skTime: String?,
    var surplusNum: String?,
    var totalCourseNum: String?,
    var expireDateDesc: String?,
    var isValid: Int?
)
