/*
 * Plain data holder for one row of a member's follow-up detail list. The row is tagged as a header
 * or a content row by itemType, using the two constants. It also holds the row's creation time,
 * update count and type, course count, a remark and a separate viewType.
 */
package com.prinero.single_coach_module.bean;

public class SingleVipDetailFollowBean {
    public static final int TYPE_HEADER = 0;            //回访
    public static final int TYPE_CONTENT = 1;           //详细信息

    private String createTime;

    private int updateNum;

    private int updateType;

    /**
     * Kept apart from itemType and defaults to 0; no setter links the two values.
     */
    private int viewType;

    /**
     * Starts as TYPE_CONTENT, so any bean that never calls setItemType counts as a content row;
     * header rows must be set to TYPE_HEADER explicitly.
     */
    private int itemType = TYPE_CONTENT;

    private int courseNum;

    private String remark;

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
