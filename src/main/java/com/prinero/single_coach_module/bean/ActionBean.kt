/*
 * Holds one action entry with its image, link, sort order, title and integer type.
 */
package com.prinero.single_coach_module.bean

data class ActionBean(
    var id: String?,
    var image: String?,
    var link: String?,
    var sortNum: String?,
    var title: String?,
    var type: Int
)
