/*
 * Holds one announcement with plain getters and setters and no checks; the strings stay null until
 * set.
 */
package com.prinero.single_coach_module.bean;

/**
 * One announcement of the coach workbench.
 */
public class AnnouncementBean {
    /**
     * content : 内容
     */
    private String content;

    /**
     * crateTime : 发布时间
     */
    private String crateTime;

    /**
     * imgPath : 配图
     */
    private String imgPath;

    /**
     * lookNum : 查看次数
     */
    private int lookNum;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCrateTime() {
        return crateTime;
    }

    public void setCrateTime(String crateTime) {
        this.crateTime = crateTime;
    }

    /**
     * Returns the picture path as stored; nothing here loads or checks it.
     */
    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * lookNum is a primitive int, so a count that was never set reads as 0, not null.
     */
    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }
}
