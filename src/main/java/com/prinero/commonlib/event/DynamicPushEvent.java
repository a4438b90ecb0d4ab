package com.prinero.commonlib.event;

/**
 * 动态推送
 */

public class DynamicPushEvent {
}
