package com.prinero.lotto_module.event;

/**
 * 已选择服务范围等信息
 */



public class ServiceRangeFinishEvent {

}
