/*
 * Carries one connectivity flag, fixed at construction; the class has no setter.
 */
package com.prinero.commonlib.event;

/**
 * 网络连接状态变化
 */
public class NetEvent {
    private boolean connect;

    public NetEvent(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
