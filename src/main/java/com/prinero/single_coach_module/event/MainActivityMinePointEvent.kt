/*
 * An event object holding one mutable flag, hasMessage, set when it is built.
 */
package com.prinero.single_coach_module.event

class MainActivityMinePointEvent(
    var hasMessage: Boolean
)
