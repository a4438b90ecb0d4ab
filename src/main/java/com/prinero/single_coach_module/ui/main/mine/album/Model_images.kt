/*
 * Holds one folder name with the image paths found in it.
 */
package com.prinero.single_coach_module.ui.main.mine.album

data class Model_images(var str_folder: String = "", var al_imagepath: ArrayList<String> = ArrayList())
