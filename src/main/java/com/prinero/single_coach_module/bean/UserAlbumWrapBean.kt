/*
 * Groups a data string with a nullable photo list and a selection-mode flag that defaults to
 * false.
 */
package com.prinero.single_coach_module.bean

data class UserAlbumWrapBean(
        val data: String,
        var photoList: ArrayList<AlbumBean>?,
        /** 选择模式 */
        var selectedMode: Boolean? = false
)
