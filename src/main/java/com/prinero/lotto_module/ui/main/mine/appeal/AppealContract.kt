/*
 * Defines the screen callbacks the appeal presenter calls and the lifecycle its requests bind to.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import androidx.lifecycle.Lifecycle

interface AppealContract {
    interface View {
        val mLifecycler: Lifecycle
        fun showPhotoList(photoList: ArrayList<String>)
        fun showCommitSucceed()
        fun showCustomPhone(phone:String?)
    }
}
