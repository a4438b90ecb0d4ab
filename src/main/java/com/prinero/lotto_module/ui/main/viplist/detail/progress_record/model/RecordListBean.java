/*
 * Holds one follow-up record as plain fields with getters and setters and no logic of its own: its
 * content text, remark and id, a business type and a done flag kept as ints, a creation time plus
 * separate hhmm and mmdd strings, and a list of course follow-up entries.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model;

import java.util.ArrayList;
import java.util.List;

public class RecordListBean {
    private int businessType;
    private String createdAt;
    /**
     * Declared as ArrayList, which the setter requires, while the getter exposes it only as a
     * List.
     */
    private ArrayList<CourseFollowUpInfoVosBean> courseFollowUpInfoVos;
    private String followUpContent;
    private String hhmm;
    /**
     * Kept as an int, not a boolean; the bean attaches no meaning to its values.
     */
    private int isDone;
    private String mmdd;
    private String recordFollowUpId;
    private String remark;

    public int getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFollowUpContent() {
        return this.followUpContent;
    }

    public void setFollowUpContent(String followUpContent) {
        this.followUpContent = followUpContent;
    }

    public String getHhmm() {
        return this.hhmm;
    }

    public void setHhmm(String hhmm) {
        this.hhmm = hhmm;
    }

    public String getMmdd() {
        return this.mmdd;
    }

    public void setMmdd(String mmdd) {
        this.mmdd = mmdd;
    }

    public String getRecordFollowUpId() {
        return this.recordFollowUpId;
    }

    public void setRecordFollowUpId(String recordFollowUpId) {
        this.recordFollowUpId = recordFollowUpId;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<CourseFollowUpInfoVosBean> getCourseFollowUpInfoVos() {
        return this.courseFollowUpInfoVos;
    }

    /**
     * Stores the given list itself, so later changes to it show through the getter; null is
     * accepted.
     */
    public void setCourseFollowUpInfoVos(ArrayList<CourseFollowUpInfoVosBean> courseFollowUpInfoVos) {
        this.courseFollowUpInfoVos = courseFollowUpInfoVos;
    }

    public int getIsDone() {
        return this.isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }
}
