/*
 * Declares a single no-argument callback for signalling that some work has completed.
 */
package com.prinero.pos.bean

interface CallBackLiseter {
    fun complete()
}
