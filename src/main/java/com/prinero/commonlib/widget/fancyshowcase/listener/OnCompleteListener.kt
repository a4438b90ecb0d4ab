package com.prinero.commonlib.widget.fancyshowcase.listener

/**
 * A callback when all the views has been displayed and exhausted.
 */
interface OnCompleteListener {
    /**
     * Takes no arguments and fires after every queued view has been shown.
     */
    fun onComplete()
}
