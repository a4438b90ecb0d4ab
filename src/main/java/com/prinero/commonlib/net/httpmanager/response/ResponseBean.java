/*
 * Holds the status fields of a response, an int code and a String msg, each read and written only
 * through its getter and setter.
 */
package com.prinero.commonlib.net.httpmanager.response;

/**
 * 接口返回的状态部分：code 0 为成功，msg 为提示信息。
 */
public class ResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
