/*
 * Carries one fitness moment post with its text, files, cover, author, counts and flags, held in
 * mutable properties.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

/**
 * Every property except pageTag is nullable, so pageTag must be supplied at construction; equality
 * and copy cover all listed properties.
 */
data class FitnessMomentBean(
    var canDel: Boolean?,
    var clockId: String?,
    var commentCount: Int?,
    var content: String?,
    var createTime: String?,
    var fileList: ArrayList<FileBean>?,
    var hasFocus: Boolean?,
    var hasLike: Boolean?,
    var headUrl: String?,
    var likeCount: Int?,
    var name: String?,
    var userId: String?,
    var userType: String?,
    var address: String?,
    var clockType: Int?,
    var clockTypeStr: String?,
    var lastCommentTime: String?,
    var coverFile: FileBean?,
    var identType: Int?,
    var open: Int?,
    var isUp: Int?,
    var pageTag: String
)
