/*
 * Holds one member training record: its text, course title, dates, attached media, whether it can
 * be edited and a block of workout measurements. FileListBean describes each attached image or
 * video, and MovementDataVo groups the session's heart-rate zone times, duration and calories. The
 * classes only carry values; every accessor reads or writes one field unchanged, and nothing
 * checks ranges or codes.
 */
package com.prinero.lotto_module.bean;

import java.util.List;

public class VipTrainPlaningRecordBean {

    private String               content;
    private String               courseTitle;
    private String               createTime;
    private String               id;
    private int                  openToMember;//会员训练记录是否发表圈子(开启为1,关闭为0)
    /**
     * May be null or empty when the record has no media; each element gives a type code and a url.
     */
    private List<FileListBean>   fileList;
    private String               logDate;
    private String appointId;

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so the
     * placement has no effect.
     */
    private String coachId;

    /**
     * A primitive, so an absent value reads as false.
     */
    private boolean    canUpdate                 ;   // true可修改或者删除    false 不可修改
    /**
     * Null when the record carries no measurements, so callers must check it before reading its
     * fields.
     */
    private MovementDataVo movementDataVo;

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public MovementDataVo getMovementDataVo() {
        return movementDataVo;
    }

    public void setMovementDataVo(MovementDataVo movementDataVo) {
        this.movementDataVo = movementDataVo;
    }

    /**
     * A static nested class, so it can be created without an enclosing record; it holds the
     * measurements of one session.
     */
    public static class MovementDataVo {

        /**
         * applyCourseId : 存在为线上课程  为null线下课程
         * avgHeartRate : 平均心率
         * consumeKcal : 消耗卡路里
         * maximumTime : 极限区间
         * mildFatBurnTime : 轻度燃脂区间
         * motionDuration : 训练时长(单位是分)
         * severeFatBurnTime : 中度燃脂区间
         * summaryDesc : 总结banner
         * warmupTime : 热身区间
         */

        private String applyCourseId;
        /**
         * Heart rate and calories are kept as strings for callers to show or parse, while the zone
         * times below are ints that default to 0 when absent.
         */
        private String avgHeartRate;
        private String consumeKcal;
        private int    maximumTime;
        private int    mildFatBurnTime;
        /**
         * In minutes, per the comment above. No unit is stated for the zone times, so do not
         * assume they share it.
         */
        private int    motionDuration;
        private int    severeFatBurnTime;
        private String summaryDesc;
        private int    warmupTime;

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

    /**
     * A static nested class, so lists of it can be built on their own; type uses the codes noted
     * on the field.
     */
    public static class FileListBean {

        private int    type;//        Integer    否        否        0图片1视频
        /**
         * Address of the image or video; nothing here checks its form.
         */
        private String url;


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
}
