package com.prinero.single_coach_module.ui.main.mine.mine_team.model

/**
 * The team (department) the coach belongs to, as returned by URL_GETBING. Any field may be
 * missing.
 */
data class Department(
    /** 团队名称 */
    var departmentName: String? = null,
    /** 团队负责人 */
    var leaderName: String? = null,
    /** 所属商户 */
    var merchantName: String? = null,
    /** 所属俱乐部 */
    var name: String? = null,
    /** 俱乐部地址 */
    var detailAddress: String? = null,
    /** 加入时间 */
    var entryDate: String? = null
)
