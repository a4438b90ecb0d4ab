/*
 * Two no-argument callbacks: one runs when an enter animation ends, the other when an exit
 * animation ends.
 */
package com.prinero.commonlib.widget.fancyshowcase.listener

interface AnimationListener {
    fun onEnterAnimationEnd()
    fun onExitAnimationEnd()
}
