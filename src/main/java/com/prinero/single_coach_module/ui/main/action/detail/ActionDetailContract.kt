/*
 * Declares the callbacks the detail presenter calls on its screen: a lifecycle for the request,
 * the parsed detail, and a loading flag.
 */
package com.prinero.single_coach_module.ui.main.action.detail

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.ui.main.action.bean.ActionDetailBean

interface ActionDetailContract{

    interface View{
        fun getMLifecycle(): Lifecycle
        fun showDetail(mockDetailInfo: ActionDetailBean)
        fun showLoadingView(show:Boolean)
    }

}
