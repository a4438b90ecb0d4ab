/*
 * One gallery photo URL together with its required selection flag.
 */
package com.prinero.single_coach_module.bean

data class AlbumGalleryItemBean(
        var photoUrl: String, //	图片URL
        var selected: Boolean //	是否被选中
)
