package com.prinero.lotto_module.ui.main.viplist.detail.main

import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

/**
 * 训练计划
 * */
data class MemberTrainingLogBean(
    /*预约Id*/
    var appointId: String?,
    /*教练ID*/
    var coachId: String?,
    /*教练的名字*/
    var coachName: String?,
    /*课程的名字*/
    var courseName: String?,
    /*第几天*/
    var dayNum: String?,
    /*课程难度Type*/
    var difficulty: Int?,
    /*课程难度*/
    var difficultyTxt: String?,
    /**
     * 1是教练上课  否则  0
     * */
    var isCourseCoach: Int?,
    /*是否准备课程*/
    var isPrepare: Int?,
    /**
     *第几月
     * */
    var monthNum: Int?,
    /*是否发送了课程报告*/
    var sendCourseReport:Int?,
    /*课程开始时间*/
    var startDate: String?,
    var tempSortName: String?,
    /*tempTitle*/
    var tempTitle: String?,
    /*照片*/
    var fileList:ArrayList<FileBean>?,
    /*评价*/
    var content:String?


    )
