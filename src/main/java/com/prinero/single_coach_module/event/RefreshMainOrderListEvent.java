package com.prinero.single_coach_module.event;

/**
 * 刷新订单列表
 */

public class RefreshMainOrderListEvent {
}
