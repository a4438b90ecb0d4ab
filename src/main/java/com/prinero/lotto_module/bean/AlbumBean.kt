package com.prinero.lotto_module.bean

/**
 * Photo id and path, fixed at creation, plus a nullable selection flag defaulting to false.
 */
data class AlbumBean(
    val photoId: String,
    val photoPath: String,
    var selected: Boolean? = false
)
