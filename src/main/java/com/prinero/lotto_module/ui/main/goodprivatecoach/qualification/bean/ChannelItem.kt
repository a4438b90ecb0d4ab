/*
 * A selectable channel entry: an id, display text and a mutable checked flag.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean

data class ChannelItem(
        val id: String,
        var txt: String,
        var checked: Boolean
)
