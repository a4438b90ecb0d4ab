/*
 * Field-less event class; an instance signals only through its type.
 */
package com.prinero.single_coach_module.event;

public class NewBindPhoneEvent {
}
