/*
 * Callbacks through which uploads report status text, progress, result paths and failures.
 */
package com.prinero.lotto_module.util.oss

import java.util.ArrayList

interface OssUIInterface {
    fun displayInfo(info: String)
    fun uploadComplete(path: String)
    fun uploadImagesComplete(path: ArrayList<String>)
    fun uploadFail(info: String)
    fun updateProgress(progress: Int)
}
