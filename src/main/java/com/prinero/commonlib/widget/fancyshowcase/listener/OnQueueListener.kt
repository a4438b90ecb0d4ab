package com.prinero.commonlib.widget.fancyshowcase.listener

/**
 * A Listener that is notified when next view in the queue is about to be shown
 */
interface OnQueueListener {
    /**
     * Fires before the next queued view appears, not after it appears.
     */
    fun onNext()
}
