/*
 * Plain entity with a full positional constructor, a no-arg constructor and a getter and setter
 * per field; it holds no logic. The server schedule fields (start, end and show times) are kept as
 * strings and never parsed here. The limits and type codes are boxed Integers and may be null,
 * while the local counters and download id are primitives that default to 0.
 */
package com.prinero.commonlib.db.bean;

/**
 * Entity stored in SPLASH_ADVERTISING by SplashAdvertisingDao: one pop-up advert of the main
 * screen, keyed by the server's id. The first sixteen fields come from the server; the show
 * counters, lastShowTime and the downloaded source (path and DownloadManager id) are local.
 */
public class SplashAdvertising {
    private String id;
    private String imgPopupUrl;
    /**
     * Boxed like maxEveryday, maxEveryone and gotoType, so a value the server left out stays null
     * instead of becoming 0; unboxing one of these while it is null throws NullPointerException.
     */
    private Integer uploadFileType;
    private String startTime;
    private String endTime;
    private String showStartTime;
    private String showEndTime;
    /**
     * Per-day and per-person limits as the server sent them; nothing in this class compares them
     * with the local counters.
     */
    private Integer maxEveryday;
    private Integer maxEveryone;
    private Integer gotoType;
    private String link;
    private String appId;
    private String originId;
    private String businessData;
    private String section;
    /**
     * Stored as a string like the server times; this class neither parses nor updates it.
     */
    private String lastShowTime;
    /**
     * Primitive ints, so a fresh entity starts at 0 showings today and 0 in total; setters store
     * any value as given, with no check against maxEveryday or maxEveryone.
     */
    private int oneDayShowedTimes;
    private int totalShowedTimes;
    /**
     * The local path and DownloadManager id of the downloaded source; sourceDownLoadId stays 0
     * until setSourceDownLoadId stores an id.
     */
    private String sourcePath;
    private long sourceDownLoadId;

    /**
     * The parameter order must match the DAO's column order, because readEntity passes the
     * columns by position.
     */
    public SplashAdvertising(String id, String imgPopupUrl, Integer uploadFileType,
            String startTime, String endTime, String showStartTime, String showEndTime,
            Integer maxEveryday, Integer maxEveryone, Integer gotoType, String link, String appId,
            String originId, String businessData, String section, String lastShowTime,
            int oneDayShowedTimes, int totalShowedTimes, String sourcePath,
            long sourceDownLoadId) {
        // Assigns all twenty arguments directly with no checks, so null strings and null Integers
        // pass through unchanged.
        this.id = id;
        this.imgPopupUrl = imgPopupUrl;
        this.uploadFileType = uploadFileType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showStartTime = showStartTime;
        this.showEndTime = showEndTime;
        this.maxEveryday = maxEveryday;
        this.maxEveryone = maxEveryone;
        this.gotoType = gotoType;
        this.link = link;
        this.appId = appId;
        this.originId = originId;
        this.businessData = businessData;
        this.section = section;
        this.lastShowTime = lastShowTime;
        this.oneDayShowedTimes = oneDayShowedTimes;
        this.totalShowedTimes = totalShowedTimes;
        this.sourcePath = sourcePath;
        this.sourceDownLoadId = sourceDownLoadId;
    }
    /**
     * Leaves every reference field null and the two counters and sourceDownLoadId at 0; the
     * setters then fill it field by field.
     */
    public SplashAdvertising() {
    }
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getImgPopupUrl() {
        return this.imgPopupUrl;
    }
    public void setImgPopupUrl(String imgPopupUrl) {
        this.imgPopupUrl = imgPopupUrl;
    }
    public Integer getUploadFileType() {
        return this.uploadFileType;
    }
    public void setUploadFileType(Integer uploadFileType) {
        this.uploadFileType = uploadFileType;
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
    public String getShowStartTime() {
        return this.showStartTime;
    }
    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }
    public String getShowEndTime() {
        return this.showEndTime;
    }
    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }
    public Integer getMaxEveryday() {
        return this.maxEveryday;
    }
    public void setMaxEveryday(Integer maxEveryday) {
        this.maxEveryday = maxEveryday;
    }
    public Integer getMaxEveryone() {
        return this.maxEveryone;
    }
    public void setMaxEveryone(Integer maxEveryone) {
        this.maxEveryone = maxEveryone;
    }
    public Integer getGotoType() {
        return this.gotoType;
    }
    public void setGotoType(Integer gotoType) {
        this.gotoType = gotoType;
    }
    public String getLink() {
        return this.link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getAppId() {
        return this.appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getOriginId() {
        return this.originId;
    }
    public void setOriginId(String originId) {
        this.originId = originId;
    }
    public String getBusinessData() {
        return this.businessData;
    }
    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
    public String getSection() {
        return this.section;
    }
    public void setSection(String section) {
        this.section = section;
    }
    public String getLastShowTime() {
        return this.lastShowTime;
    }
    public void setLastShowTime(String lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
    /**
     * Returns the stored count; any reset when the day changes happens outside this class.
     */
    public int getOneDayShowedTimes() {
        return this.oneDayShowedTimes;
    }
    public void setOneDayShowedTimes(int oneDayShowedTimes) {
        this.oneDayShowedTimes = oneDayShowedTimes;
    }
    public int getTotalShowedTimes() {
        return this.totalShowedTimes;
    }
    public void setTotalShowedTimes(int totalShowedTimes) {
        this.totalShowedTimes = totalShowedTimes;
    }
    public String getSourcePath() {
        return this.sourcePath;
    }
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
    /**
     * Returns 0 for an entity whose download id was never set.
     */
    public long getSourceDownLoadId() {
        return this.sourceDownLoadId;
    }
    public void setSourceDownLoadId(long sourceDownLoadId) {
        this.sourceDownLoadId = sourceDownLoadId;
    }
}
