/*
 * Declares the view side of the appeal-progress screen: its lifecycle and callbacks for appeal
 * data, the service phone number, loading state and confirmation.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.AppealBeanInfo

/**
 * 功 能: P，V层接口定义
 */
interface AppealProgressContract {
    interface View{
        val mLifecycler: Lifecycle
        fun showCustomPhone(result: String?)
        fun showData(bean: AppealBeanInfo?)
        fun showLoadingDialog(show: Boolean)
        fun confirmAppealSucceed()

    }
}
