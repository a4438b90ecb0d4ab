/*
 * Holds one club order as shown to a coach: ids, status codes, shop, course, start time and
 * coordinates. Each field has a plain getter and setter that store and return the value unchanged.
 * The two status fields are boxed Integers and every other field is a String, including distance,
 * amount and coordinates. Nothing is parsed or checked here, and any field left unset reads as
 * null.
 */
package com.prinero.single_coach_module.bean;

/**
 * A club order offered to the coach. orderStatus: 1 waiting for a coach, 2 taken, 6 expired;
 * coachOrderStatus 0 means the coach's deposit is unpaid. mapType "2" marks coordinates of another map
 * system.
 */
public class ClubReceiptOrderBean {
    /**
     * orderId : 订单id
     */
    private String orderId;

    /**
     * orderCode : 订单code
     */
    private String orderCode;

    /**
     * coachRecordId : 教练推单id
     */
    private String coachRecordId;

    /**
     * orderStatus : 订单状态
     */
    private Integer orderStatus;

    /**
     * coachOrderStatus : 教练订单支付状态 0待支付
     */
    private Integer coachOrderStatus;

    /**
     * shopName : 门店名称
     */
    private String shopName;

    /**
     * shopAddr : 门店地址
     */
    private String shopAddr;

    /**
     * shopDist : 距离（km）
     */
    private String shopDist;

    /**
     * courseName : 课程名称
     */
    private String courseName;

    /**
     * courseAmount : 课程金额（元）
     */
    private String courseAmount;

    /**
     * startTime : 预约时间
     */
    private String startTime;

    /**
     * latitude : 纬度
     */
    private String latitude;

    /**
     * longitude : 经度
     */
    private String longitude;

    /**
     * mapType : 坐标类型
     */
    private String mapType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCoachRecordId() {
        return coachRecordId;
    }

    public void setCoachRecordId(String coachRecordId) {
        this.coachRecordId = coachRecordId;
    }

    /**
     * Null when the status was never set; unboxing it to int would throw a NullPointerException,
     * so check for null or compare with Integer.valueOf.
     */
    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Also boxed, so null is a separate case from 0, the unpaid state.
     */
    public Integer getCoachOrderStatus() {
        return coachOrderStatus;
    }

    public void setCoachOrderStatus(Integer coachOrderStatus) {
        this.coachOrderStatus = coachOrderStatus;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public void setShopAddr(String shopAddr) {
        this.shopAddr = shopAddr;
    }

    /**
     * Distance stays text; parse it before comparing, since as strings "9.5" sorts after "12".
     */
    public String getShopDist() {
        return shopDist;
    }

    public void setShopDist(String shopDist) {
        this.shopDist = shopDist;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Text as well: string order puts "9" after "10", so parse before sorting or summing.
     */
    public String getCourseAmount() {
        return courseAmount;
    }

    public void setCourseAmount(String courseAmount) {
        this.courseAmount = courseAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Latitude and longitude are both strings and must be parsed before use as coordinates;
     * mapType tells which system they belong to.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * "2".equals(mapType) gives false for null instead of throwing.
     */
    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }
}
