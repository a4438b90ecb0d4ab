package com.prinero.pos.eventBus

/**
 * Posted on RxBus after the 运动表现报告 was generated for a member picked at submit time; the
 * page then shows its finished state.
 */
class SportResultEvent
