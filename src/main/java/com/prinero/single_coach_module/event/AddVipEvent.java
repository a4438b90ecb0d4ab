/*
 * Event class with no fields; an instance conveys nothing beyond its type.
 */
package com.prinero.single_coach_module.event;

public class AddVipEvent {
}
