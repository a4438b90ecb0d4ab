package com.prinero.single_coach_module.event;

//刷新vip计划信息列表
public class RefreshVipBasePlanningEvent {
}
