package com.prinero.lotto_module.bean

/**
 *  加入团队
 */
data class JoinTeamBean(var code: Int?, var msg: String?, var data: Any?)
