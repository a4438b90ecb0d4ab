/*
 * Data class for a single comment, where only id is non-null and read-only.
 */
package com.prinero.lotto_module.bean

data class CourseCommentBean(val id: String, var comment: String?, var createTime: String?,
    var mobile: String?, var name: String?,
    var nickName: String?, var headPath: String?)
