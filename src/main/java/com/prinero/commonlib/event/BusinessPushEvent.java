package com.prinero.commonlib.event;

/**
 * 业务推送
 */

public class BusinessPushEvent {
}
