/*
 * Request body that pairs a mobile number and its verification code with a chosen shop id; setters
 * store values as given, null included, and nothing checks the three together.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 多场馆时选择场馆登录
 */
public class StoreRequestBody {
    private String mobile;
    private String shopId;
    private String verificationCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
