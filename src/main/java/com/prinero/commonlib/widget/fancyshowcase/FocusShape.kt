package com.prinero.commonlib.widget.fancyshowcase

/**
 * Shape of the uncovered area around the focused view.
 */
enum class FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
