package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import java.util.ArrayList

/**
 * The coach's match qualification. shStatus and cpShStatus: 1 under review, 2 passed, 3 refused;
 * status 102 marks a refused sign-up, with the reason in shRemark. picGroupList holds the
 * certificate pictures in groups.
 */
data class FitnessCoachInfo(
    var accountBank: String?,
    var accountName: String?,
    var areaName: String?,
    var clubAccount: String?,
    var clubName: String?,
    var cpIdcard: String?,
    var cpName: String?,
    var cpPhone: String?,
    var cpShStatus: Int?,
    var payNo: String?,
    var picGroupList: ArrayList<ArrayList<String>>?,
    var shRemark: String?,
    var shStatus: Int?,
    var status: Int?
)
