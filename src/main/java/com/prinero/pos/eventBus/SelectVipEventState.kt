package com.prinero.pos.eventBus

/**
 * Posted on RxBus once a member has been chosen and stored in the report pool.
 */
class SelectVipEventState
