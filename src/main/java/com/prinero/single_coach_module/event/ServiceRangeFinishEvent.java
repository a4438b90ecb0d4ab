/*
 * Field-less event; its explicit constructor only calls Object's constructor.
 */
package com.prinero.single_coach_module.event;

public class ServiceRangeFinishEvent {

    public ServiceRangeFinishEvent() {
        super();
    }
}
