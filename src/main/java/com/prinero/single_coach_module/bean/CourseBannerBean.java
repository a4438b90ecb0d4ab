package com.prinero.single_coach_module.bean;

import java.util.Objects;

/**
 * A banner or pop-up advertisement. gotoType picks where a tap leads (with section, businessData,
 * link and originId as its target); maxEveryone and maxEveryday cap how often a pop-up is shown to a
 * user in total and per day.
 */
public class CourseBannerBean {
    /**
     * id : 广告id
     */
    private String id;

    /**
     * gotoType : 跳转类型
     */
    private int gotoType;

    /**
     * section : 跳转模块
     */
    private String section;

    /**
     * businessData : 跳转参数
     */
    private String businessData;

    /**
     * link : 跳转链接
     */
    private String link;

    /**
     * originId : 来源id
     */
    private String originId;

    /**
     * imgAndroidUrl : Banner 图片
     */
    private String imgAndroidUrl;

    /**
     * imgPopupUrl : 弹窗图片
     */
    private String imgPopupUrl;

    /**
     * maxEveryone : 每个用户最多展示次数
     */
    private int maxEveryone;

    /**
     * maxEveryday : 每天最多展示次数
     */
    private int maxEveryday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGotoType() {
        return gotoType;
    }

    public void setGotoType(int gotoType) {
        this.gotoType = gotoType;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getImgAndroidUrl() {
        return imgAndroidUrl;
    }

    public void setImgAndroidUrl(String imgAndroidUrl) {
        this.imgAndroidUrl = imgAndroidUrl;
    }

    public String getImgPopupUrl() {
        return imgPopupUrl;
    }

    public void setImgPopupUrl(String imgPopupUrl) {
        this.imgPopupUrl = imgPopupUrl;
    }

    public int getMaxEveryone() {
        return maxEveryone;
    }

    public void setMaxEveryone(int maxEveryone) {
        this.maxEveryone = maxEveryone;
    }

    public int getMaxEveryday() {
        return maxEveryday;
    }

    public void setMaxEveryday(int maxEveryday) {
        this.maxEveryday = maxEveryday;
    }

    /**
     * Two beans with the same values are the same advertisement, so a queue of them can drop
     * duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CourseBannerBean)) return false;
        CourseBannerBean that = (CourseBannerBean) o;
        return Objects.equals(id, that.id) &&
                gotoType == that.gotoType &&
                Objects.equals(section, that.section) &&
                Objects.equals(businessData, that.businessData) &&
                Objects.equals(link, that.link) &&
                Objects.equals(originId, that.originId) &&
                Objects.equals(imgAndroidUrl, that.imgAndroidUrl) &&
                Objects.equals(imgPopupUrl, that.imgPopupUrl) &&
                maxEveryone == that.maxEveryone &&
                maxEveryday == that.maxEveryday;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, gotoType, section, businessData, link, originId, imgAndroidUrl, imgPopupUrl, maxEveryone, maxEveryday);
    }
}
