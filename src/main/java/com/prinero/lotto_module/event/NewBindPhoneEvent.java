/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.prinero.lotto_module.event;

public class NewBindPhoneEvent {

}
