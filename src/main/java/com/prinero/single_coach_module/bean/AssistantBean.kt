/*
 * Holds one assistant task message, as listed in AssistantWrapBean.taskItemList. Every field is
 * nullable, so readers must handle missing values.
 */
package com.prinero.single_coach_module.bean

data class AssistantBean(
        var btnText: String?, //按钮的文字，不为空，有就显示按钮
        var content: String?, //内容，此处显示html的文本
        var forwardType: Int?,//1：表示下一层，2：表示跳H5界面,3：弹窗
        var forwardUrlCode: String?,//forwardType==1时为会员号和会籍，forwardType==2,3时末班
        var msgTaskId: String?,//任务消息id
        var targetData: String?,//对象名+数量
        var type: Int?,//任务类型：12、14、21表示续费任务消息
        var typeText: String?//消息名，4个汉字以内，如“会员续费”
)
