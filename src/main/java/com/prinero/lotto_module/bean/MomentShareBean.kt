/*
 * Holds a shared moment's description, picture and title; each may be null.
 */
package com.prinero.lotto_module.bean

data class MomentShareBean(
    var des: String?,
    var pic: String?,
    var title: String?
)
