/*
 * A record of one test result. It is Serializable, and every field is fixed except gender.
 */
package com.prinero.pos.bean

import android.text.TextUtils
import java.io.Serializable

data class TestRecordBean(
    val wdId: String?,
    val day: String?,
    val timeLong: Long,
    val time: String?,
    val name: String?,
    val headPath: String?,
    val grade: Int,
    val count: Int,
    val type: String?,
    val ydId: String?,
    val dtId: String?,
    val tyId: String?,
    val memberId: String?,
    val reserve1: String?,
    var gender: Int
) :
    Serializable {
    /**
     * Returns an empty string when name is null or empty, so callers never get null.
     */
    fun getLogicName(): String {
        return if (TextUtils.isEmpty(name)) "" else name!!
    }
}
