package com.prinero.lotto_module.bean

/**
 * 未成单原因
 */
data class AppointOrderReasonBean(var id: String?, var name: String?, var selected: Boolean? = false) {
    /**
     * The same state as selected, as a plain Boolean.
     */
    var isSelected: Boolean
        get() = selected == true
        set(value) {
            selected = value
        }
}
