/*
 * Callbacks a presenter uses to drive the album screen: lifecycle, list display, loading state,
 * commit success and data changes.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.UserAlbumWrapBean

interface UserAlbumContract {
    interface View{
        val mLifecycler:Lifecycle?
        fun showList(list:ArrayList<UserAlbumWrapBean>)
        fun showLoadingView(show: Boolean)
        fun showCommitSucceed()
        fun dataChanged()
    }
}
