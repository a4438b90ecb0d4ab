package com.prinero.lotto_module.bean

/**
 * Mutable pairing of a photo URL with a non-null selection flag.
 */
data class AlbumGalleryItemBean(
    var photoUrl: String,
    var selected: Boolean
)
