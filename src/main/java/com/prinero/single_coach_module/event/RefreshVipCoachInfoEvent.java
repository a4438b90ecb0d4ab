package com.prinero.single_coach_module.event;

/**
 * Description: 刷新个人中心信息
 *
 */

public class RefreshVipCoachInfoEvent {
}
