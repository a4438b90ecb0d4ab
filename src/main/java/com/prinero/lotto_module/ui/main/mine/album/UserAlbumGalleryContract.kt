/*
 * Gallery screen duties: loading toggle, upload results as strings, message display and an
 * optional lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.album

import androidx.lifecycle.Lifecycle

interface UserAlbumGalleryContract {
    interface View{
        fun showLoadingView(b:Boolean)

        val mLifecycler : Lifecycle?

        fun showUploadSucceed(list : ArrayList<String>?)

        fun showMessage(mgs:String?)
    }
}
