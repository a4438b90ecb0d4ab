package com.prinero.single_coach_module.event;

//刷新单教练个人中心信息
public class RefreshMineEvent {
}
