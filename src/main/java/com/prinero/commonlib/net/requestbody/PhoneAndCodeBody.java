/*
 * Pairs a mobile number with its verification code, both fixed at construction. There are no
 * setters, so each request builds a new instance.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 手机号 + 验证码
 */
public class PhoneAndCodeBody {
    private String mobile;
    private String verificationCode;

    public PhoneAndCodeBody(String mobile, String verificationCode) {
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVerificationCode() {
        return verificationCode;
    }
}
