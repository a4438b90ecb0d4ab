/*
 * One album photo given by id and path, where selected is nullable and starts false.
 */
package com.prinero.single_coach_module.bean

data class AlbumBean(
        val photoId: String,
        val photoPath: String,
        var selected: Boolean? = false
)
