/*
 * Empty message base type with no fields or behaviour.
 */
package com.prinero.lotto_module.ui.main.message.moment_message.bean;

public class BaseMessageBean {
}
