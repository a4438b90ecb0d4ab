package com.prinero.single_coach_module.bean

// 团队信息bean
data class TeamInfoBean(
        var departmentId: String?,
        var departmentName: String?,
        var hasChildren: String?,
        var leaderId: String?,
        var leaderName: String?,
        var name: String?
)
