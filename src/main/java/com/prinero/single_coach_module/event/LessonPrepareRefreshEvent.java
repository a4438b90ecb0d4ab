package com.prinero.single_coach_module.event;

/**
 * Description: 刷新备课的数据
 *
 */

public class LessonPrepareRefreshEvent {
}
