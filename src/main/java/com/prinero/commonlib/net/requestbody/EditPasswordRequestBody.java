/*
 * Holds the four strings of a password change: account, old password, new password and its
 * confirmation. Nothing here compares newPwd with confirmPwd; both go on exactly as set, and any
 * field left unset stays null.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 修改密码
 */
public class EditPasswordRequestBody {
    private String originalPwd;//原密码
    private String newPwd;//新密码
    private String confirmPwd;//确认密码
    private String username;//账号

    public String getOriginalPwd() {
        return originalPwd;
    }

    public void setOriginalPwd(String originalPwd) {
        this.originalPwd = originalPwd;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
