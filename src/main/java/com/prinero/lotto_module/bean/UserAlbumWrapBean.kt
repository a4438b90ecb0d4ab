/*
 * Pairs a data string with a nullable photo list, and selectedMode defaults to false.
 */
package com.prinero.lotto_module.bean

data class UserAlbumWrapBean(
    val data: String,
    var photoList: ArrayList<AlbumBean>?,
    var selectedMode:Boolean? = false
) {

}
