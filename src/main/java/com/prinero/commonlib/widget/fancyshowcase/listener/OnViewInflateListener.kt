package com.prinero.commonlib.widget.fancyshowcase.listener

import android.view.View

/**
 * Listener to be notified about the inflate of the custom layout view
 */
fun interface OnViewInflateListener {
    /**
     * Receives the inflated custom layout view so callers can set it up.
     */
    fun onViewInflated(view: View)
}
