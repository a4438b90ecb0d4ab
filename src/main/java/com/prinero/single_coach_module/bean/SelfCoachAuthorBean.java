/*
 * Carries one course's listing data as a mutable bean with a getter and setter per field and no
 * other logic: its id, cover image, names, opening info, quota, selling price and study time.
 */
package com.prinero.single_coach_module.bean;

public class SelfCoachAuthorBean {
   private String courseId; //课程ID
   private String coverImg; //课程图片
   private String name; //课程名称
   private String openCourseInfo; //开课信息
   private String orgName; //机构名称
   /**
    * The three numeric fields are primitive ints, so a missing value cannot be told apart from a
    * real zero, and no unit for them is fixed anywhere in this class.
    */
   private int quota; //名额上限
   private int sellingPrice; //出售价
   private int studyTime; //学习时间
   /**
    * The title is stored apart from the name, and nothing here derives one from the other.
    */
   private String title; //标题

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
