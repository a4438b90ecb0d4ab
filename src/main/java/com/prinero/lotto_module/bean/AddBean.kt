package com.prinero.lotto_module.bean

/**
 * Mutable data holder wrapping a single nullable message string.
 */
data class AddBean(
    var msg: String?
)
