/*
 * Holds the five fields of a registration. All are fixed by the constructor and can only be read
 * through getters.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 注册
 */
public class RegistRequestBody {
    private String mobile;
    private String password;
    private String username;
    private String verificationCode;
    private String invitationCode;//邀请码

    /**
     * The argument order is mobile, password, username, verification code, invitation code. All
     * five are Strings, so a swapped pair still compiles and is sent in the wrong fields.
     */
    public RegistRequestBody(String mobile, String password, String username,
            String verificationCode, String invitationCode) {
        this.mobile = mobile;
        this.password = password;
        this.username = username;
        this.verificationCode = verificationCode;
        this.invitationCode = invitationCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getInvitationCode() {
        return invitationCode;
    }
}
