/*
 * Holds one post of the dynamic circle, with its comments as DynamicCircleCommentBean objects.
 * Every field is a boxed type or a collection with a plain getter and setter, so any field left
 * unset reads null rather than 0 or false.
 */
package com.prinero.single_coach_module.bean;

import java.util.ArrayList;

/**
 * One check-in post of the dynamic circle. clockType 0 is a sport check-in, others a meal.
 */
public class DynamicCircleBean {
    /**
     * clockId : 动态id
     */
    private String clockId;

    /**
     * clockType : 打卡类型
     */
    private Integer clockType;

    /**
     * clockTypeStr : 打卡类型名称
     */
    private String clockTypeStr;

    /**
     * name : 发布人名称
     */
    private String name;

    /**
     * headUrl : 发布人头像
     */
    private String headUrl;

    /**
     * isFans : 是否粉丝
     */
    private Boolean isFans;

    /**
     * content : 内容
     */
    private String content;

    /**
     * photoUrlList : 图片
     */
    private ArrayList<String> photoUrlList;

    /**
     * site : 地点
     */
    private String site;

    /**
     * createTime : 发布时间 yyyy-MM-dd HH:mm:ss
     */
    private String createTime;

    /**
     * hasLike : 我是否已点赞
     */
    private Boolean hasLike;

    /**
     * likeHeadUrlList : 点赞人头像
     */
    private ArrayList<String> likeHeadUrlList;

    /**
     * commentList : 评论
     */
    private ArrayList<DynamicCircleCommentBean> commentList;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    /**
     * May be null; comparing it with an int literal unboxes it and throws NullPointerException in
     * that case, while Integer.valueOf(0).equals(getClockType()) does not.
     */
    public Integer getClockType() {
        return clockType;
    }

    public void setClockType(Integer clockType) {
        this.clockType = clockType;
    }

    public String getClockTypeStr() {
        return clockTypeStr;
    }

    public void setClockTypeStr(String clockTypeStr) {
        this.clockTypeStr = clockTypeStr;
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

    /**
     * Returns a Boolean that can be null; an if test or a boolean parameter unboxes it and throws
     * NullPointerException when it was never set.
     */
    public Boolean getIsFans() {
        return isFans;
    }

    public void setIsFans(Boolean isFans) {
        this.isFans = isFans;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the list held by the bean, not a copy, and null if it was never set.
     */
    public ArrayList<String> getPhotoUrlList() {
        return photoUrlList;
    }

    public void setPhotoUrlList(ArrayList<String> photoUrlList) {
        this.photoUrlList = photoUrlList;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * createTime stays a string in the form noted on the field; nothing in this class parses it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Same null rule as getIsFans.
     */
    public Boolean getHasLike() {
        return hasLike;
    }

    public void setHasLike(Boolean hasLike) {
        this.hasLike = hasLike;
    }

    public ArrayList<String> getLikeHeadUrlList() {
        return likeHeadUrlList;
    }

    public void setLikeHeadUrlList(ArrayList<String> likeHeadUrlList) {
        this.likeHeadUrlList = likeHeadUrlList;
    }

    /**
     * Returns the live comment list; adding a DynamicCircleCommentBean to it changes this post,
     * and it is null until set.
     */
    public ArrayList<DynamicCircleCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<DynamicCircleCommentBean> commentList) {
        this.commentList = commentList;
    }
}
