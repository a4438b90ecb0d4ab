package com.prinero.pos.bean

/**
 * What happens once a member is picked in the member lists: only select it, select it and clear
 * the test pages, or select it and submit the pending report at once.
 */
enum class SelectOprationEnum {
    SELECTED,
    SELECTED_AND_CLEAR_CONTENT,
    SELECTED_AND_GENERATE_REPORT
}
