/*
 * Field-less event class; an instance carries no data beyond its type.
 */
package com.prinero.single_coach_module.event;

public class ToPosFragmentEvent {
}
