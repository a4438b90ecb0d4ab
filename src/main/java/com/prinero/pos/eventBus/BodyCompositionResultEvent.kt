package com.prinero.pos.eventBus

/**
 * Posted on RxBus after the 身体成分报告 was generated for a member picked at submit time; the
 * page then shows its finished state.
 */
class BodyCompositionResultEvent
