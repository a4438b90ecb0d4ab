package com.prinero.lotto_module.event;

/**
 * 单店信息通知 已读更改数据
 */



public class SingleMessageReadPointEvent {

}
