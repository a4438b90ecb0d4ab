/*
 * Holds one entry in a member's follow-up list, with itemType telling list code whether the entry
 * is a header or a content row. It holds data only; the int codes described in the field comments
 * pass through unchanged.
 */
package com.prinero.lotto_module.bean;

/**
 * desc : 单体会员详情的跟进实体类
 */
public class SingleVipDetailFollowBean {

    /**
     * Values for itemType. TYPE_CONTENT is the default, so only header entries need
     * setItemType(TYPE_HEADER).
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_CONTENT = 1;

    private String createTime;

    private int updateNum;//  2表示为2处更新字眼为灰字 1表示1处更新字眼为白字

    private int updateType;//  0非今日新增的器材记录 1今日新增的器材记录并且调整

    private int itemType = TYPE_CONTENT;

    private int courseNum;

    private String remark;

    private int viewType;//0 首页跟进和分配  1：访谈对话

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
