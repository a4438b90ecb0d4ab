package com.prinero.single_coach_module.ui.main.message.moment_message.bean;

/*
文件名称:通用消息信息类
 */
public class BaseMessageBean {
}
