/*
 * Holds one business message as received: id, title, body text, creation time as a string and a
 * read-status int. No method formats or validates a value, and readStatus is 0 until set.
 */
package com.prinero.clubmodule.bean;

/**
 * 业务消息
 */
public class MessageBean {
    private String id;
    private String title;
    private String content;
    /**
     * Kept as text, so any date parsing is left to the caller.
     */
    private String createTime;
    private int readStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
