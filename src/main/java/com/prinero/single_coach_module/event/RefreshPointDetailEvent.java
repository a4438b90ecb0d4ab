/*
 * Field-less event posted by SingleCoachEventUtils.refreshPointDetail to request a refresh.
 */
package com.prinero.single_coach_module.event;

public class RefreshPointDetailEvent {
}
