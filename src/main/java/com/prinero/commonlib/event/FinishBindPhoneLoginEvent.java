package com.prinero.commonlib.event;

/**
 * 绑定手机登录成功
 */

public class FinishBindPhoneLoginEvent {
}
