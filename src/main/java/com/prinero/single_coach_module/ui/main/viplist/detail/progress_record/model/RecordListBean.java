/*
 * Holds one progress record as plain fields with getters and setters: an int businessType and
 * isDone, string fields for its timestamps (createdAt, mmdd, hhmm), text and ids, and a nested
 * list of CourseFollowUpInfoVosBean entries. It has no logic of its own, and every field starts as
 * null or 0 until it is set.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model;

import java.util.ArrayList;
import java.util.List;

public class RecordListBean {

    /**
     * Kept as a raw int; this class gives no meaning to particular values.
     */
    private int businessType;
    private String createdAt;
    private String followUpContent;
    private String hhmm;
    private String mmdd;
    private String recordFollowUpId;
    private String remark;
    /**
     * Stored as an ArrayList; the getter exposes it as a List, while the setter accepts only an
     * ArrayList.
     */
    private ArrayList<CourseFollowUpInfoVosBean> courseFollowUpInfoVos;
    /**
     * An int rather than a boolean, so callers must agree on which values count as done.
     */
    private int isDone;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFollowUpContent() {
        return followUpContent;
    }

    public void setFollowUpContent(String followUpContent) {
        this.followUpContent = followUpContent;
    }

    public String getHhmm() {
        return hhmm;
    }

    public void setHhmm(String hhmm) {
        this.hhmm = hhmm;
    }

    public String getMmdd() {
        return mmdd;
    }

    public void setMmdd(String mmdd) {
        this.mmdd = mmdd;
    }

    public String getRecordFollowUpId() {
        return recordFollowUpId;
    }

    public void setRecordFollowUpId(String recordFollowUpId) {
        this.recordFollowUpId = recordFollowUpId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<CourseFollowUpInfoVosBean> getCourseFollowUpInfoVos() {
        return courseFollowUpInfoVos;
    }

    public void setCourseFollowUpInfoVos(ArrayList<CourseFollowUpInfoVosBean> courseFollowUpInfoVos) {
        this.courseFollowUpInfoVos = courseFollowUpInfoVos;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

}
