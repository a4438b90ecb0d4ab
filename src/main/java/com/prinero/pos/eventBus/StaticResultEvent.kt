package com.prinero.pos.eventBus

/**
 * Posted on RxBus after the 静态评估报告 was generated (from the side photo's page, or for a member
 * picked at submit time); the page then shows its finished state.
 */
class StaticResultEvent
