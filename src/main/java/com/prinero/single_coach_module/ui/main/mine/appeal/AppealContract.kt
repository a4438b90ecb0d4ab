/*
 * Defines what the appeal screen must give its presenter: a lifecycle that network callbacks bind
 * to, plus methods that show photos, success and the phone number.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import androidx.lifecycle.Lifecycle

interface AppealContract {
    interface View {
        val mLifecycler: Lifecycle
        fun showPhotoList(list : ArrayList<String>)

        /**
         * 申诉提交成功
         */
        fun showCommitSucceed()

        /**
         * 显示客服联系方式
         */
        fun showCustomPhone(result : String?)
    }
}
