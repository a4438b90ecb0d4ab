/*
 * Holds one comment record; id is the only required, read-only property, the rest may be null.
 */
package com.prinero.single_coach_module.bean

data class CourseCommentBean(
    val id: String,
    var comment: String?,
    var createTime: String?,
    var mobile: String?,
    var name: String?,
    var nickName: String?,
    var headPath: String?
)
