package com.prinero.lotto_module.ui.main.message.moment_message.bean

/**
 * 圈子动态消息bean
 */
class MomentMessageBean (
    var clockId: String?,//关联圈子id
    var commentContent: String?,//消息内容
    var createTime: String?,//消息发送时间
    var dynamicContent: String?,//被评论的圈子内容
    var dynamicCover: String?,//被评论的圈子 封面
    var headUrl: String?,//消息发起人头像
    var id: String?,
    var msgStr: String?,//消息内容 评论/回复评论
    var msgType: String?,
    var name: String?,//消息发起人名称
    var replyName: String?,//回复的评论的人的名称
    var userType: String?,//用户身份
    var identType: Int?//用户身份类型
    ): BaseMessageBean()
