package com.prinero.commonlib.event;

/**
 * 运营推送
 */

public class OpratePushEvent {
}
