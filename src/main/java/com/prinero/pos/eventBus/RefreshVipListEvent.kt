package com.prinero.pos.eventBus

/**
 * Asks the member lists to load their data again.
 */
class RefreshVipListEvent
