/*
 * Footer state holder: an expand flag that starts false and a message string that starts null,
 * each with a getter and setter.
 */
package com.prinero.lotto_module.ui.main.performance_report.xiaomi.model;

public class FootBean {
    private boolean isExpend;
    private String msg;

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
