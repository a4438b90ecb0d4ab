package com.prinero.pos.bean

/**
 * Posted on RxBus when the share panel closes.
 */
class CloseEvent(var isClose: Boolean)
