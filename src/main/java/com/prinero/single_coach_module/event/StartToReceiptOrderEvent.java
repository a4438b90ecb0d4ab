package com.prinero.single_coach_module.event;

//接单启动service
public class StartToReceiptOrderEvent {
}
