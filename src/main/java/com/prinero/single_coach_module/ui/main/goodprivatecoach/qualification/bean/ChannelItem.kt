/*
 * One selectable entry, with a fixed id, editable display text and a checked state.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean

data class ChannelItem(
    val id: String,
    var txt: String,
    var checked: Boolean
)
