/*
 * Describes one moment entry with its text, attached files, cover file, like and comment counts,
 * author details and several Boolean and Int flags.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean

import java.util.ArrayList

/**
 * pageTag is the only non-nullable property, so every construction must pass a string for it; each
 * other field may be null.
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
   var address:String?,
   var clockType:Int?,
   var clockTypeStr: String?,
   var lastCommentTime: String?,
   var coverFile: FileBean?,
   var identType: Int?,
   var open:Int?,
   var isUp:Int?,
   var pageTag:String

)
