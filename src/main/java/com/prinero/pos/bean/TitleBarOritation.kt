package com.prinero.pos.bean

/**
 * Side of the tab title on which PosTitleBar draws the tab's icon.
 */
enum class TitleBarOritation {
    LEFT,
    RIGHT
}
