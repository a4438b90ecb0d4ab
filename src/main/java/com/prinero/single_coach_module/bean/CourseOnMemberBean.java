/*
 * Plain holder of one booked lesson with getters and setters and no logic; every setter stores its
 * argument as is, including the file list reference.
 */
package com.prinero.single_coach_module.bean;

import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;
import java.util.List;

/**
 * One of a member's booked lessons with its preparation state, log text and files.
 */
public class CourseOnMemberBean {

    private String courseName;
    /**
     * yyyy-MM-dd
     */
    private String startDate;
    /**
     * HH:mm
     */
    private String startTime;
    /**
     * endTime is a string like startTime; nothing here checks its format or that it falls after
     * startTime.
     */
    private String endTime;
    /**
     * 1 已约课, 2 已取消, 3 已上课, 4 已爽约, 5 已评价, 6 不可约
     */
    private int status;
    /**
     * 0 未备课, otherwise 已备课
     */
    private int isPrepare;
    private String logTxt;
    private List<FileBean> fileList;

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * status is a primitive int, so a lesson whose status was never set reads 0, outside the
     * listed codes 1 to 6.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Also 0 when unset, which counts as not prepared.
     */
    public int getIsPrepare() {
        return this.isPrepare;
    }

    public void setIsPrepare(int isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getLogTxt() {
        return this.logTxt;
    }

    public void setLogTxt(String logTxt) {
        this.logTxt = logTxt;
    }

    /**
     * Returns the stored list itself, null if never set; changes made through it show in this
     * bean.
     */
    public List<FileBean> getFileList() {
        return this.fileList;
    }

    public void setFileList(List<FileBean> fileList) {
        this.fileList = fileList;
    }
}
