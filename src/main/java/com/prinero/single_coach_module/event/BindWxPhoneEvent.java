package com.prinero.single_coach_module.event;

/**
 * Description: 绑定手机号-wx
 *
 */

public class BindWxPhoneEvent {
}
