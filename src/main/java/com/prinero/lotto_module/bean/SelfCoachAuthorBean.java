/*
 * Plain holder for one course entry: id, cover image, name, open-course text, organisation name,
 * quota, selling price, study time and title. It is filled through setters and read through
 * getters with no checks. Unlike the serializable beans beside it, it implements neither
 * Serializable nor Parcelable, so it cannot be passed as a Serializable or Parcelable extra as it
 * stands.
 */
package com.prinero.lotto_module.bean;

public class SelfCoachAuthorBean {

    private String courseId;
    private String coverImg;
    private String name;
    private String openCourseInfo;
    private String orgName;
    /**
     * The three counts are primitive ints, so a missing value reads as 0 and cannot be told apart
     * from a real zero. No unit for price or time is fixed here.
     */
    private int quota;
    private int sellingPrice;
    private int studyTime;
    private String title;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenCourseInfo() {
        return openCourseInfo;
    }

    public void setOpenCourseInfo(String openCourseInfo) {
        this.openCourseInfo = openCourseInfo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(int sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
