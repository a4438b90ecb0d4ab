/*
 * Wraps a new certification status; the constructor sets it once, and it has no setter.
 */
package com.prinero.single_coach_module.event;

/**
 * 认证状态变化，status 为新的认证状态（1 审核中）
 */
public class RefreshCertificationEvent {

    private int status;

    public RefreshCertificationEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
