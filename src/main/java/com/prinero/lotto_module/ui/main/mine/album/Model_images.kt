/*
 * Holds a folder name and its image paths, both empty by default.
 */
package com.prinero.lotto_module.ui.main.mine.album

data class Model_images(
    var str_folder: String = "",
    var al_imagepath: ArrayList<String>  = ArrayList()
)
