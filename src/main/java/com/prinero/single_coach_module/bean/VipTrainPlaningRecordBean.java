/*
 * Record of one training-log entry with its text, course title, dates, ids and an openToMember
 * flag. It can hold an attached file list and one movement-data object. Both nested types are
 * static, so they can be created without an outer instance, and each holds plain fields behind
 * getters and setters. Nothing here checks values or keeps fields consistent.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

public class VipTrainPlaningRecordBean {
    private String content;

    private String courseTitle;

    private String createTime;

    private String id;

    /**
     * Int flag defaulting to 0; no range is checked, so any int is stored.
     */
    private int openToMember;

    /**
     * Null until set; the setter keeps the given list reference, so code iterating it must handle
     * null.
     */
    private List<FileListBean> fileList;

    private String logDate;

    private String appointId;

    /**
     * May be null when no movement data was attached; callers must check before reading its
     * metrics.
     */
    private MovementDataVo movementDataVo;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOpenToMember() {
        return openToMember;
    }

    public void setOpenToMember(int openToMember) {
        this.openToMember = openToMember;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public MovementDataVo getMovementDataVo() {
        return movementDataVo;
    }

    public void setMovementDataVo(MovementDataVo movementDataVo) {
        this.movementDataVo = movementDataVo;
    }

    /**
     * One attachment: a url plus an int type code, both stored unchecked.
     */
    public static class FileListBean {

        private String url;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Workout metrics for one entry; heart rate and calories are strings while the duration values
     * are ints.
     */
    public static class MovementDataVo{
        private String applyCourseId;

        /**
         * Stored as text, so it must be parsed before any numeric comparison, and parsing fails on
         * null or non-numeric content.
         */
        private String avgHeartRate;

        private String consumeKcal;

        /**
         * This and the other int durations default to 0 when absent, so an unset value cannot be
         * told apart from a real zero.
         */
        private int maximumTime;

        private int mildFatBurnTime;

        private int motionDuration;

        private int severeFatBurnTime;

        private String summaryDesc;

        private int warmupTime;

        public String getApplyCourseId() {
            return applyCourseId;
        }

        public void setApplyCourseId(String applyCourseId) {
            this.applyCourseId = applyCourseId;
        }

        public String getAvgHeartRate() {
            return avgHeartRate;
        }

        public void setAvgHeartRate(String avgHeartRate) {
            this.avgHeartRate = avgHeartRate;
        }

        public String getConsumeKcal() {
            return consumeKcal;
        }

        public void setConsumeKcal(String consumeKcal) {
            this.consumeKcal = consumeKcal;
        }

        public int getMaximumTime() {
            return maximumTime;
        }

        public void setMaximumTime(int maximumTime) {
            this.maximumTime = maximumTime;
        }

        public int getMildFatBurnTime() {
            return mildFatBurnTime;
        }

        public void setMildFatBurnTime(int mildFatBurnTime) {
            this.mildFatBurnTime = mildFatBurnTime;
        }

        public int getMotionDuration() {
            return motionDuration;
        }

        public void setMotionDuration(int motionDuration) {
            this.motionDuration = motionDuration;
        }

        public int getSevereFatBurnTime() {
            return severeFatBurnTime;
        }

        public void setSevereFatBurnTime(int severeFatBurnTime) {
            this.severeFatBurnTime = severeFatBurnTime;
        }

        public String getSummaryDesc() {
            return summaryDesc;
        }

        public void setSummaryDesc(String summaryDesc) {
            this.summaryDesc = summaryDesc;
        }

        public int getWarmupTime() {
            return warmupTime;
        }

        public void setWarmupTime(int warmupTime) {
            this.warmupTime = warmupTime;
        }
    }
}
