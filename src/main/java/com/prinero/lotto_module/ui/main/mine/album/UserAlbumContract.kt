/*
 * Album screen duties: loading toggle, grouped album display, commit confirmation, data-change
 * hook and an optional lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.album

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.UserAlbumWrapBean

interface UserAlbumContract {
    interface View{
        fun showLoadingView(b:Boolean)

        val mLifecycler : Lifecycle?

        fun showList(list : ArrayList<UserAlbumWrapBean>)

        fun showCommitSucceed()

        fun dataChanged()
    }
}
