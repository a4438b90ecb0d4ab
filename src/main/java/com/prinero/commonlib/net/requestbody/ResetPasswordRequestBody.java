/*
 * Request body for resetting a forgotten password, carrying the account, its phone number, a
 * verification code and the new password twice. It is a plain mutable holder: each setter stores
 * its value as given, null included.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 忘记密码后重置
 */
public class ResetPasswordRequestBody {
    private String username;//账号
    private String telephone;//手机号
    private String verificationCode;//验证码
    /**
     * Nothing in this class compares newPwd with confirmPwd; both are sent exactly as set.
     */
    private String newPwd;//新密码
    private String confirmPwd;//确认密码

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
