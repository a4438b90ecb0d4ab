/*
 * Wraps one module code string, set once in the constructor and read through its single getter.
 */
package com.prinero.commonlib.event;

/**
 * 接单推送；moduleCode 为推送所属模块，如 ydyd_order、org_order
 */
public class OrderReceiptPushEvent {
    private String moduleCode;

    public OrderReceiptPushEvent(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }
}
