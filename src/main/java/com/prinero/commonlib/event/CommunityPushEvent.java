package com.prinero.commonlib.event;

/**
 * 社区推送
 */

public class CommunityPushEvent {
}
