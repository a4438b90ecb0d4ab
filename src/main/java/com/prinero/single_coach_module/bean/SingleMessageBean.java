package com.prinero.single_coach_module.bean;

/**
 * One business/system message of the coach. linkType 1 routes inside the app by the tag in linkUrl
 * (with data as its parameter), 2 opens linkUrl as an H5 page. isRead is 0 unread, 1 read.
 */
public class SingleMessageBean {
    /**
     * title : 标题
     */
    private String title;

    /**
     * content : 内容
     */
    private String content;

    /**
     * createTime : 创建时间（毫秒）
     */
    private Long createTime;

    /**
     * linkType : 跳转类型 1 模块 2 H5
     */
    private int linkType;

    /**
     * linkUrl : 跳转地址或模块tag
     */
    private String linkUrl;

    /**
     * data : 模块跳转参数
     */
    private String data;

    /**
     * isRead : 0 未读 1 已读
     */
    private int isRead;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
