package com.prinero.pos.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户付费解锁相关检测模块的数据bean
 */
data class PosPayStateBean(
    @SerializedName("actionEvalStatus")
    val actionEvalStatus: Int = 0,
    @SerializedName("lastPayTime")
    val lastPayTime: String = "",
    @SerializedName("createBy")
    val createBy: String = "",
    @SerializedName("sportPerfStatus")
    val sportPerfStatus: Int = 0,
    @SerializedName("physFitnEvalStatus")
    val physFitnEvalStatus: Int = 0,
    @SerializedName("createTime")
    val createTime: String = "",
    @SerializedName("validDay")
    val validDay: Int = 0,
    @SerializedName("validDatetime")
    val validDatetime: String = "",
    @SerializedName("bUserId")
    val bUserId: String = "",
    @SerializedName("isUnlock")
    val isUnlock: Int = 0,
    @SerializedName("updateTime")
    val updateTime: String = "",
    @SerializedName("perfectDimeStatus")
    val perfectDimeStatus: Int = 0,
    @SerializedName("staticAsseStatus")
    val staticAsseStatus: Int = 0,
    @SerializedName("bodyCompositionStatus")
    val bodyCompositionStatus: Int = 0
)
