/*
 * Callbacks an upload service uses to report status, progress, results and failures to the UI.
 */
package com.prinero.single_coach_module.util.oss

interface OssUIInterface {
    fun displayInfo(info: String)
    fun uploadComplete(path:String)
    fun uploadImagesComplete(path:ArrayList<String>)
    fun uploadFail(info: String)
    fun updateProgress(progress: Int)
}
