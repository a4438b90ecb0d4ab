package com.prinero.single_coach_module.event;

/**
 * 底部消息类型未读布点
 */

public class SingleMessageReadPointEvent {
}
