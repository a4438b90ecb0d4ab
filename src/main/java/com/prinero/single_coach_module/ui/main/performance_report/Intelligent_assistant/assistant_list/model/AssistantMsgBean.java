/*
 * Carries one message of the assistant list as plain fields. Each getter and setter stores and
 * returns the value unchanged. No value is checked or derived here, so the screen reads back
 * whatever a parser or caller last set.
 */
package com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list.model;

public class AssistantMsgBean {

    /**
     * forwardType : 跳转类型对应的整数 0. 本地跳转  1. 小程序  2. H5
     * forwardUrlCode: 跳转目标
     * msgId : id
     * msgPoolId : id
     * msgTypeId : 消息类型
     * status : 状态   0表示未读、1表示已读
     * subTitle : 提醒的标题 例如「今日未打卡」、「2周未登录小程序」等。
     * titlePic : 图片
     * updateTime : 该任务的更新时间
     */

    private int forwardType;
    private String forwardUrlCode;
    /**
     * The ids and updateTime are kept as strings, so this class does no number or date parsing,
     * and nothing here compares or sorts by them.
     */
    private String msgId;
    private String msgPoolId;
    private String msgTypeId;
    /**
     * status is a primitive int, so a message that never sets it reads as 0, which the note above
     * counts as unread. forwardType also defaults to 0 the same way.
     */
    private int status;
    private String subTitle;
    private String titlePic;
    private String updateTime;

    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwardUrlCode() {
        return forwardUrlCode;
    }

    public void setForwardUrlCode(String forwardUrlCode) {
        this.forwardUrlCode = forwardUrlCode;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgPoolId() {
        return msgPoolId;
    }

    public void setMsgPoolId(String msgPoolId) {
        this.msgPoolId = msgPoolId;
    }

    public String getMsgTypeId() {
        return msgTypeId;
    }

    public void setMsgTypeId(String msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
