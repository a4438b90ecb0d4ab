package com.prinero.single_coach_module.bean;

/**
 * An unread like or comment on one of the coach's dynamics.
 */
public class DynamicCircleMessageBean {
    /**
     * clockId : 动态id
     */
    private String clockId;

    /**
     * name : 评论/点赞人名称
     */
    private String name;

    /**
     * headUrl : 评论/点赞人头像
     */
    private String headUrl;

    /**
     * content : 评论内容
     */
    private String content;

    /**
     * createTime : 时间 yyyy-MM-dd HH:mm:ss
     */
    private String createTime;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
