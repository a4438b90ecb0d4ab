package com.prinero.commonlib.event;

/**
 * 课程消息
 */

public class CourseMessageEvent {
}
