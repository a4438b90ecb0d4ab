package com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model;

/**
 * One important reminder of the assistant. Extends ForwardBean, so it also carries where its
 * button leads. status 0 means unread.
 */
public class PPXiaoMiReminderBean extends ForwardBean {
    /**
     * msgId : 消息id，标记已读时使用
     */

    private String msgId;
    /**
     * title : 标题
     */

    private String title;
    /**
     * subTitle : 副标题
     */

    private String subTitle;
    /**
     * titlePic : 图片URL
     */

    private String titlePic;
    /**
     * btnText : 按钮文案，例如“查看”
     */

    private String btnText;
    /**
     * status : 0 未读  1 已读
     */

    private int status;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
