package com.prinero.pos.eventBus

/**
 * Posted on RxBus after the 完美围度报告 was generated for a member picked at submit time; the
 * page then shows its finished state.
 */
class PerfectResultEvent
