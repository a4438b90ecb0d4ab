/*
 * Lists the callbacks the appeal presenter uses to push appeal data, the service phone, loading
 * state and confirmation success to the screen.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.AppealBeanInfo

interface AppealProgressContract {

    interface View{

        fun getMLifecycler(): Lifecycle

        fun showData(bean: AppealBeanInfo?)

        fun showCustomPhone(result: String?)

        fun showLoadingDialog(show:Boolean)

        fun confirmAppealSucceed()

    }

}
