/*
 * Holds one sport order as received from the server, for the coach to read and answer. Status,
 * money and coordinate values are all kept as Strings exactly as received. Readers compare
 * orderType and coachStatus with equals against "101" or "102", and parse amount, lat and lng
 * themselves. Only gender is a number, and it is boxed and nullable.
 */
package com.prinero.single_coach_module.bean;

/**
 * A platform sport order offered to the coach. orderType "101" waits for the user's
 * confirmation, "102" for a coach; coachStatus "101" means this coach already answered.
 */
public class SportReceiptOrderBean {
    /**
     * ids : 订单id
     */
    private String ids;

    /**
     * ydydCoachId : 教练id
     */
    private String ydydCoachId;

    /**
     * uName : 用户昵称
     */
    private String uName;

    /**
     * avatarUrl : 用户头像
     */
    private String avatarUrl;

    /**
     * gender : 性别
     */
    private Integer gender;

    /**
     * appointmentTime : 预约时间
     */
    private String appointmentTime;

    /**
     * address : 上课地址
     */
    private String address;

    /**
     * amount : 金额（元）
     */
    private String amount;

    /**
     * orderType : 订单状态
     */
    private String orderType;

    /**
     * coachStatus : 教练接单状态
     */
    private String coachStatus;

    /**
     * lat : 纬度
     */
    private String lat;

    /**
     * lng : 经度
     */
    private String lng;

    /**
     * mapType : 坐标类型
     */
    private String mapType;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getYdydCoachId() {
        return ydydCoachId;
    }

    public void setYdydCoachId(String ydydCoachId) {
        this.ydydCoachId = ydydCoachId;
    }

    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Boxed Integer, so it can be null; unboxing it into an int throws NullPointerException.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A String, so "12.50" and "12.5" differ under equals; compare amounts only after parsing
     * them.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Compare as "101".equals(getOrderType()) so that a null orderType yields false instead of
     * throwing.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Same rule as orderType: compare with the constant on the left, because the field may be
     * null.
     */
    public String getCoachStatus() {
        return coachStatus;
    }

    public void setCoachStatus(String coachStatus) {
        this.coachStatus = coachStatus;
    }

    /**
     * Latitude as text; Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on text that is not a number.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Names the coordinate system of lat and lng; nothing here converts between systems.
     */
    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }
}
