package com.prinero.commonlib.widget.fancyshowcase.listener

/**
 * Listener to be notified about the dismiss of the [FancyShowCaseView]
 */
interface DismissListener {
    /**
     * Both callbacks receive the id of the showcase that was closed.
     */
    fun onDismiss(id: String)
    fun onSkipped(id: String)
}
