package com.prinero.single_coach_module.event;

/**
 *
 优课消息全部已读操作
 */

public class SingleYKOprationEvent {
}
