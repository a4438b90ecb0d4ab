package com.prinero.lotto_module.bean

/**
 * Mutable data holder with nullable string fields and a non-null integer type.
 */
data class ActionBean(
    var id: String?,
    var image: String?,
    var link: String?,
    var sortNum: String?,
    var title: String?,
    var type: Int
)
