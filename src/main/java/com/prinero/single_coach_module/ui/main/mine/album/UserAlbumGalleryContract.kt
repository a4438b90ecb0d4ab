/*
 * Callbacks the gallery presenter drives: lifecycle for requests, uploaded paths, loading state
 * and messages.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import androidx.lifecycle.Lifecycle

interface UserAlbumGalleryContract {
    interface View{
        val mLifecycler:Lifecycle?
        fun showUploadSucceed(list: ArrayList<String>?)
        fun showLoadingView(b: Boolean)
        fun showMessage(mgs:String?)
    }
}
