package com.prinero.lotto_module.event;

/**
 * 刷新会员头像等信息
 */



public class RefreshMineEvent {

}
