/*
 * Holds one moment-related message as mutable properties, every one nullable so absent values stay
 * null; identType is the only numeric field, all others being strings.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message.bean

class MomentMessageBean(
        var clockId : String?,
        var commentContent : String?,
        var createTime : String?,
        var dynamicContent : String?,
        var dynamicCover : String?,
        var headUrl : String?,
        var id : String?,
        var msgStr : String?,
        var msgType : String?,
        var name : String?,
        var replyName : String?,
        var userType : String?,
        var identType : Int?
):BaseMessageBean()
